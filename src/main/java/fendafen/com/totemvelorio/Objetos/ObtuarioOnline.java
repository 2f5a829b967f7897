/*
 * Holds one obituary together with its wake and burial details as unvalidated String fields, each
 * with a getter and a setter. Dates, times, age and flags therefore keep whatever text format the
 * caller put in. Serializable lets a whole instance be passed along, for example as an Intent
 * extra, and every field is written because none is transient. No serialVersionUID is declared, so
 * the serialized form's identifier depends on the class shape, and adding or removing a field
 * changes it. The fields have package access, so other classes in this package can set them
 * without the accessors.
 */
package fendafen.com.totemvelorio.Objetos;

import java.io.Serializable;

public class ObtuarioOnline implements Serializable {

	/**
	 * id and imgUrl are the only lowercase fields, and their setters assign through this because
	 * the parameter has the same name. The capitalized fields are assigned directly.
	 */
	String id;
	String NomeObito;
	 String Conhecidocomo;
	 String DataObito;
	         /**
	          * Age is kept as text, so any arithmetic needs parsing first and has to handle null
	          * or non-numeric values.
	          */
	         String Idade;
	 String VelorioLocal;
	 String CidadeSepultamento;
	 String SepultamentoLocal;
	 String HorarioSepultamento;
	 /**
	  * SitVelorio, Velando and VelorioOnLine are Strings, not booleans or enums, so checks on them
	  * must match the exact text that was stored.
	  */
	 String SitVelorio;
	 String NumeroSalaVelorio;
	 String imgUrl;
	 /**
	  * DataSepultamento and the other date and hour fields are never parsed here, so sorting them
	  * as strings gives chronological order only if their text format sorts that way.
	  */
	 String DataSepultamento;
	 String DataNascimento;
	 String HoraInicioVelorio;
	 String HoraFimVelorio;
	 String VelorioOnLine;
	 String SenhaVelorioOnLine;
	 String EnderecoCamera;
	 String Velando;
	 String TextoObituario;
	 String Religiao;
	 String Sexo;
	 String LocalVelorioTipo;
	 String TotemId;
	 String AgenteId;
	 String Agente;
	 String Associado;

	public String getAgente() {
		return Agente;
	}

	public void setAgente(String agente) {
		Agente = agente;
	}

	public String getAssociado() {
		return Associado;
	}

	public void setAssociado(String associado) {
		Associado = associado;
	}

	public String getSexo() {
		return Sexo;
	}

	public void setSexo(String sexo) {
		Sexo = sexo;
	}

	public String getLocalVelorioTipo() {
		return LocalVelorioTipo;
	}

	public void setLocalVelorioTipo(String localVelorioTipo) {
		LocalVelorioTipo = localVelorioTipo;
	}

	public String getTotemId() {
		return TotemId;
	}

	public void setTotemId(String totemId) {
		TotemId = totemId;
	}

	public String getAgenteId() {
		return AgenteId;
	}

	public void setAgenteId(String agenteId) {
		AgenteId = agenteId;
	}

	public String getReligiao() {
		return Religiao;
	}

	public void setReligiao(String religiao) {
		Religiao = religiao;
	}

	public String getTextoObituario() {
		return TextoObituario;
	}

	public void setTextoObituario(String textoObituario) {
		TextoObituario = textoObituario;
	}

	public String getVelando() {
		return Velando;
	}

	public void setVelando(String velando) {
		Velando = velando;
	}

	public String getVelorioOnLine() {
		return VelorioOnLine;
	}

	public void setVelorioOnLine(String velorioOnLine) {
		VelorioOnLine = velorioOnLine;
	}

	public String getSenhaVelorioOnLine() {
		return SenhaVelorioOnLine;
	}

	public void setSenhaVelorioOnLine(String senhaVelorioOnLine) {
		SenhaVelorioOnLine = senhaVelorioOnLine;
	}

	public String getEnderecoCamera() {
		return EnderecoCamera;
	}

	public void setEnderecoCamera(String enderecoCamera) {
		EnderecoCamera = enderecoCamera;
	}

	public String getHoraInicioVelorio() {
		return HoraInicioVelorio;
	}

	public void setHoraInicioVelorio(String horaInicioVelorio) {
		HoraInicioVelorio = horaInicioVelorio;
	}

	public String getHoraFimVelorio() {
		return HoraFimVelorio;
	}

	public void setHoraFimVelorio(String horaFimVelorio) {
		HoraFimVelorio = horaFimVelorio;
	}

	public String getDataNascimento() {
		return DataNascimento;
	}

	public void setDataNascimento(String dataNascimento) {
		DataNascimento = dataNascimento;
	}

	public String getIdade() {
		return Idade;
	}

	public void setIdade(String idade) {
		Idade = idade;
	}

	/**
	 * Returns null until setId is called, as every getter here does, because the class has no
	 * constructor that sets values.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNomeObito() {
		return NomeObito;
	}

	public void setNomeObito(String nomeObito) {
		NomeObito = nomeObito;
	}

	public String getConhecidocomo() {
		return Conhecidocomo;
	}

	public void setConhecidocomo(String conhecidocomo) {
		Conhecidocomo = conhecidocomo;
	}

	public String getDataObito() {
		return DataObito;
	}

	public void setDataObito(String dataObito) {
		DataObito = dataObito;
	}

	public String getVelorioLocal() {
		return VelorioLocal;
	}

	public void setVelorioLocal(String velorioLocal) {
		VelorioLocal = velorioLocal;
	}

	public String getSepultamentoLocal() {
		return SepultamentoLocal;
	}

	public void setSepultamentoLocal(String sepultamentoLocal) {
		SepultamentoLocal = sepultamentoLocal;
	}

	public String getCidadeSepultamento() {
		return CidadeSepultamento;
	}

	public void setCidadeSepultamento(String cidadeSepultamento) {
		CidadeSepultamento = cidadeSepultamento;
	}

	public String getSitVelorio() {
		return SitVelorio;
	}

	public void setSitVelorio(String sitVelorio) {
		SitVelorio = sitVelorio;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getHorarioSepultamento() {
		return HorarioSepultamento;
	}

	public void setHorarioSepultamento(String horarioSepultamento) {
		HorarioSepultamento = horarioSepultamento;
	}

	public String getDataSepultamento() {
		return DataSepultamento;
	}

	public void setDataSepultamento(String dataSepultamento) {
		DataSepultamento = dataSepultamento;
	}

	public String getNumeroSalaVelorio() {
		return NumeroSalaVelorio;
	}

	public void setNumeroSalaVelorio(String numeroSalaVelorio) {
		NumeroSalaVelorio = numeroSalaVelorio;
	}
}
