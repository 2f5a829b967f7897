/*
 * Carries an agent's id, name and location as three unvalidated String fields with package access.
 * Each getter returns null until its setter has run, and Serializable lets the object be passed as
 * one unit.
 */
package fendafen.com.totemvelorio.Objetos;

import java.io.Serializable;

public class PonteAgente implements Serializable {

	String AgenteId;
	String Agente;
	String Local;

	public String getAgenteId() {
		return AgenteId;
	}

	public void setAgenteId(String agenteId) {
		AgenteId = agenteId;
	}

	public String getAgente() {
		return Agente;
	}

	public void setAgente(String agente) {
		Agente = agente;
	}

	public String getLocal() {
		return Local;
	}

	public void setLocal(String local) {
		Local = local;
	}
}
