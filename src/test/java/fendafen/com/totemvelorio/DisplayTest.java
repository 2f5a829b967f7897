/*
 * Robolectric tests of Display against the test database. setUp leaves two ObituarioOnLine rows:
 * one for this totem, t1, with a photo URL, and one for t2. The first test checks that the music
 * plays, that only the t1 row is listed and its photo download is queued, then taps it, picks
 * Vela, and checks the composed image, the extras sent to Display_ColetarDados, and that
 * destroying the screen stops the music. The second checks that a failing music file does not
 * break a screen that is closed straight away.
 */
package fendafen.com.totemvelorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayTest {

    @Before
    public void setUp() throws Exception {
        Apoio.preparar();
        Apoio.ativado("TOTEM TABLET");
        Apoio.sql("DELETE FROM ObituarioOnLine",
                "INSERT INTO ObituarioOnLine (ObituarioId, NomeObito, DataNascimento, DataObito, AgenteId, TotemId, CaminhoFoto) "
                        + "VALUES ('8', 'JOAO PEREIRA', '1944-07-09', '2026-12-01', 'a7', 't1', 'http://servidor-imagens.example/imagens/fendafen/obituario/8.jpg')",
                "INSERT INTO ObituarioOnLine (ObituarioId, NomeObito, TotemId, CaminhoFoto) VALUES ('9', 'OUTRO TOTEM', 't2', '')");
    }

    /**
     * Writes a blank square PNG with the given side, creating the parent folders first.
     */
    private static void imagem(File arquivo, int lado) throws Exception {
        arquivo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void listaObitosDoTotemEAbreHomenagem() throws Exception {
        File pasta = new File(Environment.getExternalStorageDirectory(), "HsTotem");
        new File(pasta, "musicas").mkdirs();
        // An empty mp3 is enough, because Apoio.preparar gives every shadow media file a length.
        new File(pasta, "musicas/hino.mp3").createNewFile();
        ActivityController<Display> controle = Robolectric.buildActivity(Display.class).setup();
        Display display = controle.get();
        Apoio.ocioso();
        assertTrue(display.mp3Player.isPlaying());

        ListView lv = display.findViewById(R.id.lvObituarios);
        // Only one row, because the t2 obituary is filtered out by TotemId.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("JOAO PEREIRA", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvCampo1)).getText().toString());
        DownloadManager dm = (DownloadManager) display.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The download for CaminhoFoto goes to HsTotem/fotos, named <ObituarioId>.jpg.
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath().endsWith("/HsTotem/fotos/8.jpg"));

        // Both the background and the photo must exist before the tap, otherwise AbrirHomenagem
        // stops with a toast.
        imagem(new File(pasta, "fundo_obituario.png"), 500);
        imagem(new File(pasta, "fotos/8.jpg"), 300);
        lv.performItemClick(null, 0, 0);
        ShadowAlertDialog escolha = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Presença", escolha.getItems()[3].toString());
        // Item 1 is Vela, the second tribute type.
        escolha.clickOnItem(1);
        Apoio.ocioso();

        // The saved card takes the background's width, 500, not the photo's 300.
        assertEquals(500, BitmapFactory.decodeFile(new File(pasta, "Obituario.jpg").getPath()).getWidth());
        Intent coletar = shadowOf(display).getNextStartedActivity();
        assertEquals(Display_ColetarDados.class.getName(), coletar.getComponent().getClassName());
        // The dates come out of the query as dd/mm/yyyy, e.g. 1944-07-09 becomes 09/07/1944.
        assertEquals("8|JOAO PEREIRA|Vela|a7|09/07/1944|01/12/2026", coletar.getStringExtra("Chave_ObituarioId") + "|"
                + coletar.getStringExtra("Chave_NomeObito") + "|" + coletar.getStringExtra("Chave_TipoHomenagem") + "|"
                + coletar.getStringExtra("Chave_AgenteId") + "|" + coletar.getStringExtra("Chave_DataNascimento") + "|"
                + coletar.getStringExtra("Chave_DataObito"));

        controle.destroy();
        assertFalse(display.mp3Player.isPlaying());
    }

    @Test
    public void musicaQueFalhaNaoDerrubaATelaFechada() throws Exception {
        File musica = new File(Environment.getExternalStorageDirectory(), "HsTotem/musicas/ruim.mp3");
        musica.getParentFile().mkdirs();
        musica.createNewFile();
        // The shadow player throws an IOException for this file, and EMULATE makes calls made in
        // an invalid state behave as they would on a device rather than throw.
        ShadowMediaPlayer.addException(DataSource.toDataSource(musica.getAbsolutePath()), new IOException("arquivo ruim"));
        ShadowMediaPlayer.setCreateListener((player, sombra) -> sombra.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ActivityController<Display> controle = Robolectric.buildActivity(Display.class).setup();
        // Tears the screen down right after setup, then runs 3 s of looper time so any delayed
        // player callbacks arrive after destruction.
        controle.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(controle.get().isDestroyed());
    }
}
