/*
 * Carries one totem's id, name and location together with the id and name of its agent, as
 * unvalidated String fields with package access. Each getter returns null until its setter runs.
 */
package fendafen.com.totemvelorio.Objetos;

import java.io.Serializable;

public class PonteTotem implements Serializable {

	String TotemId;
	String TotemNome;
	String Local;
	/**
	 * AgenteId and Agente use the same field names as PonteAgente, but this class holds its own
	 * copies rather than a reference to a PonteAgente.
	 */
	String AgenteId;
	String Agente;

	public String getTotemId() {
		return TotemId;
	}

	public void setTotemId(String totemId) {
		TotemId = totemId;
	}

	public String getTotemNome() {
		return TotemNome;
	}

	public void setTotemNome(String totemNome) {
		TotemNome = totemNome;
	}

	public String getLocal() {
		return Local;
	}

	public void setLocal(String local) {
		Local = local;
	}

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
}
