/*
 * Carries one fee record: title id, collector id, month description, total value and status.
 * Unlike the other carrier classes, its fields are private, so they can only be reached through
 * the accessors. The empty constructor leaves every field null for setter-based filling; the other
 * constructor sets all five fields at once.
 */
package fendafen.com.totemvelorio.Objetos;

import java.io.Serializable;

public class PonteTaxas implements Serializable {

    private String TituloId;
    private String CobradorId;
    private String Situacao;
    /**
     * ValorTotal is text, so totals must be parsed before summing, using whatever decimal
     * separator the source wrote.
     */
    private String ValorTotal;
    private String DescricaoMes;

    public PonteTaxas(){

    }

    /**
     * The parameter order puts descricaoMes third, valorTotal fourth and situacao last, which
     * differs from the field order. Because every argument is a String, swapping the month text
     * and the value still compiles.
     */
    public PonteTaxas(String tituloId, String cobradorId, String descricaoMes, String valorTotal, String situacao) {

        TituloId = tituloId;
        CobradorId = cobradorId;
        Situacao = situacao;
        ValorTotal = valorTotal;
        DescricaoMes = descricaoMes;
    }

    public String getTituloId() {
        return TituloId;
    }

    public void setTituloId(String tituloId) {
        TituloId = tituloId;
    }

    public String getCobradorId() {
        return CobradorId;
    }

    public void setCobradorId(String cobradorId) {
        CobradorId = cobradorId;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

    public String getDescricaoMes() {
        return DescricaoMes;
    }

    public void setDescricaoMes(String descricaoMes) {
        DescricaoMes = descricaoMes;
    }

    public String getValorTotal() {
        return ValorTotal;
    }

    public void setValorTotal(String valorTotal) {
        ValorTotal = valorTotal;
    }

}
