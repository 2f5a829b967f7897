/*
 * Carries one dependent: id, name, relationship, status and type. The only constructor takes all
 * five values, so there is no no-argument constructor, and every instance is created with each
 * field assigned, even if some values are null.
 */
package fendafen.com.totemvelorio.Objetos;

import java.io.Serializable;

public class PontePortalDependentes implements Serializable {

	 String DependenteId;
	 String Dependente;
	 String GrauParentesco;
	 String Situacao;
	 String Tipo;

	/**
	 * The parameters come in the order id, name, relationship, status, type. Because all five are
	 * Strings, a call that swaps two of them still compiles, so callers must keep this order.
	 */
	public PontePortalDependentes(String dependenteId, String dependente, String grauParentesco,
								  String situacao, String tipo) {

		this.DependenteId = dependenteId;
		this.Dependente = dependente;
		this.GrauParentesco = grauParentesco;
		this.Situacao = situacao;
		this.Tipo = tipo;

	}

	public String getDependenteId() {
		return DependenteId;
	}

	public void setDependenteId(String dependenteId) {
		DependenteId = dependenteId;
	}

	public String getDependente() {
		return Dependente;
	}

	public void setDependente(String dependente) {
		Dependente = dependente;
	}

	public String getGrauParentesco() {
		return GrauParentesco;
	}

	public void setGrauParentesco(String grauParentesco) {
		GrauParentesco = grauParentesco;
	}

	public String getSituacao() {
		return Situacao;
	}

	public void setSituacao(String situacao) {
		Situacao = situacao;
	}

	public String getTipo() {
		return Tipo;
	}

	public void setTipo(String tipo) {
		Tipo = tipo;
	}
}
