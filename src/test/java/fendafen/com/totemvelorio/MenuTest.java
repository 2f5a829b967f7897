/*
 * Checks which screens the menu offers and opens for each activated profile. An unactivated app
 * goes straight to BoasVindas, AGENTE gets four pages and TOTEM TABLET three. Touching a page must
 * start a specific activity or, for Resultados, none. Two tests follow the image download page,
 * which either queues DownloadManager requests or warns that no files were found for the company.
 */
package fendafen.com.totemvelorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() {
        Apoio.preparar();
    }

    /**
     * Each call builds a fresh Menu through the full lifecycle, so the profile must be set with
     * Apoio.ativado before calling it.
     */
    private Menu abrirMenu() {
        return Robolectric.buildActivity(Menu.class).setup().get();
    }

    @Test
    public void naoAtivadoAbreBoasVindas() {
        // proximaTela is compared with class names; in the other tests null means no screen was
        // opened.
        assertEquals(BoasVindas.class.getName(), Apoio.proximaTela(abrirMenu()));
    }

    @Test
    public void agenteTemQuatroPaginasQueAbremSuasTelas() {
        Apoio.ativado("AGENTE");
        Menu menu = abrirMenu();
        // An activated profile stays on the menu, unlike the first test.
        assertNull(Apoio.proximaTela(menu));
        assertEquals(4, ((ViewPager) menu.findViewById(R.id.viewPager)).getAdapter().getCount());

        Apoio.tocarPagina(menu, "OBITUÁRIOS");
        assertEquals(ObituarioCadastro.class.getName(), Apoio.proximaTela(menu));
        Apoio.tocarPagina(menu, "Resultados");
        // Resultados opens no activity, so the next screen is null.
        assertNull(Apoio.proximaTela(menu));
        Apoio.tocarPagina(menu, "Enviar Dados");
        assertEquals(Conexao_EnviarDados.class.getName(), Apoio.proximaTela(menu));
    }

    @Test
    public void totemTabletAbreDisplay() {
        Apoio.ativado("TOTEM TABLET");
        Menu menu = abrirMenu();
        assertEquals(3, ((ViewPager) menu.findViewById(R.id.viewPager)).getAdapter().getCount());
        Apoio.tocarPagina(menu, "Totem Tablet");
        assertEquals(Display.class.getName(), Apoio.proximaTela(menu));
    }

    @Test
    public void totemTvAbreTotemTv() {
        Apoio.ativado("TOTEM TV");
        Menu menu = abrirMenu();
        Apoio.tocarPagina(menu, "Totem TV");
        assertEquals(TotemTv.class.getName(), Apoio.proximaTela(menu));
    }

    @Test
    public void baixarImagensPoeCadaArquivoNaSuaPasta() {
        Apoio.ativado("TOTEM TABLET");
        Menu menu = abrirMenu();
        Apoio.tocarPagina(menu, "Baixar Imagens");
        // Idled so the work posted by the tap runs before the DownloadManager is inspected.
        Apoio.ocioso();

        DownloadManager dm = (DownloadManager) menu.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(dm).getRequestCount());
        // The destination is cut down to what follows the HsTotem folder, so the assertion does
        // not depend on the external storage root.
        assertEquals("fundo_obituario.png", shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath().replaceAll(".*/HsTotem/", ""));
        assertEquals("http://servidor-imagens.example/imagens/fendafen/logopb.png", shadowOf(shadowOf(dm).getRequest(1)).getUri().toString());
        assertEquals("Fazendo Download dos arquivos aguarde...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void semImagensAvisa() {
        Apoio.ativado("AGENTE");
        // Changing EmpresaId after activation changes which company's images are looked up; for
        // this value none are found.
        Apoio.prefs().edit().putString("EmpresaId", "semimagens").commit();
        Menu menu = abrirMenu();
        Apoio.tocarPagina(menu, "Baixar Imagens");
        Apoio.ocioso();
        assertEquals("Arquivos não localizados, verifique", ShadowToast.getTextOfLatestToast());
    }
}
