/*
 * Carries one partner group as its id, name and image URL. The id has the same name as
 * ParceirosGrupoId in PonteParceiros, so partners are matched to a group by that text value.
 */
package fendafen.com.totemvelorio.Objetos;

import java.io.Serializable;

public class PonteParceirosGrupos implements Serializable {

	String ParceirosGrupoId;
	String ParceirosGrupos;
	String UrlImagem;

	public String getParceirosGrupoId() {
		return ParceirosGrupoId;
	}

	public void setParceirosGrupoId(String parceirosGrupoId) {
		ParceirosGrupoId = parceirosGrupoId;
	}

	public String getParceirosGrupos() {
		return ParceirosGrupos;
	}

	public void setParceirosGrupos(String parceirosGrupos) {
		ParceirosGrupos = parceirosGrupos;
	}

	public String getUrlImagem() {
		return UrlImagem;
	}

	public void setUrlImagem(String urlImagem) {
		UrlImagem = urlImagem;
	}
}
