/*
 * Carries one partner's contact details, discount, photo path and status. ParceirosGrupoId has the
 * same name as the field in PonteParceirosGrupos, which ties a partner to a group by matching
 * text. Every field is an unvalidated String with package access, and each getter returns null
 * until its setter runs.
 */
package fendafen.com.totemvelorio.Objetos;

import java.io.Serializable;

public class PonteParceiros implements Serializable {

	 String ParceirosGrupoId;
	 String Nome;
	 String Telefone;
	 /**
	  * Whatsapp is kept apart from Telefone, so the two numbers can differ or either one can be
	  * null.
	  */
	 String Whatsapp;
	 String Endereco;
	 String Cidade;
	 /**
	  * Desconto is text, so a value such as "10" or "10%" is kept exactly as received and must be
	  * parsed before any arithmetic.
	  */
	 String Desconto;
	 String CaminhoFoto;
	 String Situacao;
	 String ParceiroId;

	public String getParceirosGrupoId() {
		return ParceirosGrupoId;
	}

	public void setParceirosGrupoId(String parceirosGrupoId) {
		ParceirosGrupoId = parceirosGrupoId;
	}

	public String getNome() {
		return Nome;
	}

	public void setNome(String nome) {
		Nome = nome;
	}

	public String getTelefone() {
		return Telefone;
	}

	public void setTelefone(String telefone) {
		Telefone = telefone;
	}

	public String getWhatsapp() {
		return Whatsapp;
	}

	public void setWhatsapp(String whatsapp) {
		Whatsapp = whatsapp;
	}

	public String getEndereco() {
		return Endereco;
	}

	public void setEndereco(String endereco) {
		Endereco = endereco;
	}

	public String getCidade() {
		return Cidade;
	}

	public void setCidade(String cidade) {
		Cidade = cidade;
	}

	public String getDesconto() {
		return Desconto;
	}

	public void setDesconto(String desconto) {
		Desconto = desconto;
	}

	public String getCaminhoFoto() {
		return CaminhoFoto;
	}

	public void setCaminhoFoto(String caminhoFoto) {
		CaminhoFoto = caminhoFoto;
	}

	public String getSituacao() {
		return Situacao;
	}

	public void setSituacao(String situacao) {
		Situacao = situacao;
	}

	public String getParceiroId() {
		return ParceiroId;
	}

	public void setParceiroId(String parceiroId) {
		ParceiroId = parceiroId;
	}
}
