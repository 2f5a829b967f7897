/*
 * Carries one tribute tied to an obituary by ObituarioId: who sent it, its type and message, and
 * when it was sent. All nine fields are unvalidated Strings with package access, and each getter
 * returns null until its setter runs.
 */
package fendafen.com.totemvelorio.Objetos;

import java.io.Serializable;

public class PonteHomenagens implements Serializable {

	String HomenagemId;
	String ObituarioId;
	String Data;
	String Hora;
	String Nome;
	String Tipo;
	String Mensagem;
	/**
	 * TempoPostagem is stored separately from Data and Hora and is not derived from them in this
	 * class.
	 */
	String TempoPostagem;
	/**
	 * Token is only stored and returned; nothing in this class reads or checks it.
	 */
	String Token;

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getHomenagemId() {
		return HomenagemId;
	}

	public void setHomenagemId(String homenagemId) {
		HomenagemId = homenagemId;
	}

	public String getObituarioId() {
		return ObituarioId;
	}

	public void setObituarioId(String obituarioId) {
		ObituarioId = obituarioId;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

	public String getHora() {
		return Hora;
	}

	public void setHora(String hora) {
		Hora = hora;
	}

	public String getNome() {
		return Nome;
	}

	public void setNome(String nome) {
		Nome = nome;
	}

	public String getTipo() {
		return Tipo;
	}

	public void setTipo(String tipo) {
		Tipo = tipo;
	}

	public String getMensagem() {
		return Mensagem;
	}

	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
	}

	public String getTempoPostagem() {
		return TempoPostagem;
	}

	public void setTempoPostagem(String tempoPostagem) {
		TempoPostagem = tempoPostagem;
	}
}
