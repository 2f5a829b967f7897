/*
 * Robolectric tests of Display_ColetarDados, the step-by-step form opened from Display. setUp
 * writes a 120x120 HsTotem/Obituario.jpg and starts the screen with the same Chave_ extras that
 * Display sends. The tests walk through name, phone, star rating and question, reject an empty or
 * refused name, open the screen without the image, and check that it closes by itself after a
 * minute of inactivity. The full walk checks the local tblHomenagens row and the message files the
 * stub server writes under target/servidor/mensagens.
 */
package fendafen.com.totemvelorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fendafen.com.totemvelorio.DataBase.BancodeDados;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** A visitor's tribute: name, WhatsApp number, stars and an answer; stored and answered by WhatsApp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayColetarDadosTest {

    private Display_ColetarDados tela;

    @Before
    public void setUp() throws Exception {
        Apoio.preparar();
        Apoio.ativado("TOTEM TABLET");
        File pasta = new File(Environment.getExternalStorageDirectory(), "HsTotem");
        pasta.mkdirs();
        // Supplies the Obituario.jpg that Display would have written; a blank image is enough.
        try (FileOutputStream out = new FileOutputStream(new File(pasta, "Obituario.jpg"))) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tela = Robolectric.buildActivity(Display_ColetarDados.class, new Intent().putExtra("Chave_ObituarioId", "8")
                .putExtra("Chave_NomeObito", "JOAO PEREIRA").putExtra("Chave_TipoHomenagem", "Flores").putExtra("Chave_AgenteId", "a7")
                .putExtra("Chave_DataNascimento", "09/07/1944").putExtra("Chave_DataObito", "01/12/2026")).setup().get();
    }

    private EditText campo(int id) {
        return tela.findViewById(id);
    }

    private String aviso() {
        // Reads the message from the toast_text view of the custom toast layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void homenagemGuardadaEEnviadaPorWhatsapp() throws Exception {
        File mensagens = new File("target/servidor/mensagens");
        // Counts the files already there so the check below only sees files added by this run.
        int antes = mensagens.exists() ? mensagens.list().length : 0;

        campo(R.id.edtNome).setText("Ana Maria");
        // Each step reveals the next one: the name opens llTelefone, typing the area code shows
        // the number field, and the phone button opens llNota.
        tela.findViewById(R.id.btoAdicionarNome).performClick();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.llTelefone).getVisibility());
        campo(R.id.edtDDDTelefone).setText("11");
        assertEquals(View.VISIBLE, campo(R.id.edtTelefone).getVisibility());
        // Area code 11 and number 987654321 are stored as (11)9-8765-4321.
        campo(R.id.edtTelefone).setText("987654321");
        tela.findViewById(R.id.btoAdicionarTelefone).performClick();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.llNota).getVisibility());
        tela.findViewById(R.id.star4).performClick();
        // The question panel appears only after a delay following the star tap, so one second of
        // looper time is run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.llPergunta).getVisibility());
        tela.findViewById(R.id.adiconarPerguntaSim).performClick();
        Apoio.ocioso();

        assertEquals("A família agradece sua presença, seu carinho e sua lembrança neste momento. ", aviso());
        assertTrue(tela.isFinishing());
        try (Cursor c = new BancodeDados(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT ObituarioId, Nome, Tipo, Telefone, Avaliacao, Resposta, StatusEnvio FROM tblHomenagens", null)) {
            assertTrue(c.moveToFirst());
            // Star 4 is stored as Avaliacao 4, the yes button as SIM, and a new row waits as
            // AGUARDANDO until it is sent.
            assertEquals("8|Ana Maria|Flores|(11)9-8765-4321|4|SIM|AGUARDANDO", c.getString(0) + "|" + c.getString(1) + "|"
                    + c.getString(2) + "|" + c.getString(3) + "|" + c.getInt(4) + "|" + c.getString(5) + "|" + c.getString(6));
        }
        File[] recebidas = mensagens.listFiles((d, n) -> n.endsWith(".txt"));
        // Two new files appear, and at least one .txt starts with the prefixed phone and then the
        // family's message naming the deceased.
        assertEquals(antes + 2, mensagens.list().length);
        boolean achou = false;
        for (File f : recebidas) {
            achou |= Files.readString(f.toPath()).startsWith("55(11)9-8765-4321\nA família de *JOAO PEREIRA*");
        }
        assertTrue(Arrays.toString(recebidas), achou);
    }

    @Test
    public void nomeVazioOuRecusado() {
        // Called directly with a null View, as the button's click would.
        tela.btoAdicionarNome(null);
        assertEquals("Informe seu nome. ", aviso());
        campo(R.id.edtNome).setText("vai puta");
        // A refused name clears the field and keeps the phone panel hidden.
        tela.btoAdicionarNome(null);
        assertEquals("Nome Recusado, Informe seu nome. ", aviso());
        assertEquals("", campo(R.id.edtNome).getText().toString());
        assertEquals(View.GONE, tela.findViewById(R.id.llTelefone).getVisibility());
    }

    @Test
    public void abreSemAImagemDoObituario() {
        // Removes the image written in setUp and opens a screen with only the name and type
        // extras; it still shows the name and stays open.
        new File(Environment.getExternalStorageDirectory(), "HsTotem/Obituario.jpg").delete();
        Display_ColetarDados outra = Robolectric.buildActivity(Display_ColetarDados.class, new Intent()
                .putExtra("Chave_NomeObito", "JOAO PEREIRA").putExtra("Chave_TipoHomenagem", "Vela")).setup().get();
        assertEquals("JOAO PEREIRA", ((TextView) outra.findViewById(R.id.tvNomeObito)).getText().toString());
        assertFalse(outra.isFinishing());
    }

    @Test
    public void fechaSozinhaAposUmMinutoParada() {
        // 59 s of looper time leave it open and one more second closes it, so the inactivity limit
        // is 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(tela.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tela.isFinishing());
    }
}
