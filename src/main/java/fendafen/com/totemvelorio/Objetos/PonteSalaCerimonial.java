/*
 * Carries one ceremonial room: id, name, city, street address and camera address, all as
 * unvalidated String fields with package access.
 */
package fendafen.com.totemvelorio.Objetos;

import java.io.Serializable;

public class PonteSalaCerimonial implements Serializable {

	String SalaId;
	String NomeSala;
	String Cidade;
	String Endereco;
	/**
	 * EnderecoCamera has the same name as the camera field in ObtuarioOnline, and both are stored
	 * exactly as given.
	 */
	String EnderecoCamera;

	public String getEndereco() {
		return Endereco;
	}

	public void setEndereco(String endereco) {
		Endereco = endereco;
	}

	public String getSalaId() {
		return SalaId;
	}

	public void setSalaId(String salaId) {
		SalaId = salaId;
	}

	public String getNomeSala() {
		return NomeSala;
	}

	public void setNomeSala(String nomeSala) {
		NomeSala = nomeSala;
	}

	public String getCidade() {
		return Cidade;
	}

	public void setCidade(String cidade) {
		Cidade = cidade;
	}

	public String getEnderecoCamera() {
		return EnderecoCamera;
	}

	public void setEnderecoCamera(String enderecoCamera) {
		EnderecoCamera = enderecoCamera;
	}
}
