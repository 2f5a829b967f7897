/*
 * Carries one notification with its title, image, description, registration date, status and
 * publications as unvalidated String fields. Serializable lets the object be passed whole, and
 * each getter returns null until its setter runs.
 */
package fendafen.com.totemvelorio.Objetos;

import java.io.Serializable;

public class PonteNotificacao implements Serializable {

	 String Id;
	 String Titulo;
	 String Imagem;
	 String Descricao;
	 String DataCadastro;
	 String Status;
	 /**
	  * Publicacoes is a single String, so any count or list it holds stays in the format the
	  * source supplied.
	  */
	 String Publicacoes;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitulo() {
		return Titulo;
	}

	public void setTitulo(String titulo) {
		Titulo = titulo;
	}

	public String getDescricao() {
		return Descricao;
	}

	public void setDescricao(String descricao) {
		Descricao = descricao;
	}

	public String getImagem() {
		return Imagem;
	}

	public void setImagem(String imagem) {
		Imagem = imagem;
	}

	public String getDataCadastro() {
		return DataCadastro;
	}

	public void setDataCadastro(String dataCadastro) {
		DataCadastro = dataCadastro;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getPublicacoes() {
		return Publicacoes;
	}

	public void setPublicacoes(String publicacoes) {
		Publicacoes = publicacoes;
	}
}
