/*
 * Robolectric tests of the BoasVindas activation screen. Each test fills the code, key,
 * installation type and totem fields, presses the single button, and checks the toasts, the
 * preferences activation writes and the button label as it moves from Ativar to Permitir. The last
 * test presses through the permission requests one at a time and checks that, once all are
 * granted, the HsTotem folders exist, Ativado is stored, two downloads are queued and Menu opens.
 * Apoio.ocioso runs the work posted to the main looper so results delivered there can be checked.
 */
package fendafen.com.totemvelorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Activation against the stub login.php, then permissions and the first image download. */
@RunWith(RobolectricTestRunner.class)
public class BoasVindasTest {

    /**
     * Built fresh for each test in setUp.
     */
    private BoasVindas tela;

    @Before
    public void setUp() {
        Apoio.preparar();
        // A static field, set before building so the new screen sees ATIVAR whatever an earlier
        // test left in it.
        BoasVindas.Funcao = "ATIVAR";
        tela = Robolectric.buildActivity(BoasVindas.class).setup().get();
    }

    private void preencher(String codigo, String chave, int tipo, String totem) {
        ((EditText) tela.findViewById(R.id.edtCodigoAtivacao)).setText(codigo);
        ((EditText) tela.findViewById(R.id.edtChaveSecreta)).setText(chave);
        ((Spinner) tela.findViewById(R.id.spnTipoInstalacao)).setSelection(tipo);
        // The spinner's selection is delivered through the main looper, so it is processed before
        // the totem id is typed.
        Apoio.ocioso();
        ((EditText) tela.findViewById(R.id.edtTotemId)).setText(totem);
    }

    private Button botao() {
        return tela.findViewById(R.id.btoAtivacao);
    }

    private String alerta() {
        // Validation messages use a custom toast view whose second child holds the text; plain
        // toasts are read with getTextOfLatestToast.
        return ((TextView) ((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
    }

    @Test
    public void ativacaoGuardaOsDadosDaEmpresa() {
        // Type index 3 is stored as TOTEM TV, and the totem id typed as Imperial is stored
        // lower-cased as imperial.
        preencher("FendaFen", "1234", 3, "Imperial");
        botao().performClick();
        Apoio.ocioso();

        SharedPreferences p = Apoio.prefs();
        assertEquals("Bem Vindo:  FUNERARIA EXEMPLO", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1|totemvelorio|totem|totem|3306|servidor-imagens.example", p.getString("IpServidor", "") + "|"
                + p.getString("BancoDadosServidor", "") + "|" + p.getString("UsuarioServidor", "") + "|"
                + p.getString("SenhaUsuarioServidor", "") + "|" + p.getString("PortaServidor", "") + "|" + p.getString("IpServidorImagens", ""));
        assertEquals("fendafen|imperial|IMPERIAL|TOTEM TV", p.getString("EmpresaId", "") + "|" + p.getString("TotemId", "") + "|"
                + p.getString("NomeSala", "") + "|" + p.getString("TipoAparelho", ""));
        // After a successful activation the same button becomes the permission step.
        assertEquals("Permitir", botao().getText().toString());
    }

    @Test
    public void camposVaziosOuEmpresaDesconhecida() {
        // Missing fields are reported in order: code, key, type at index 0, then the totem code
        // that index 2 asks for, while index 1 in later tests goes on without one.
        botao().performClick();
        assertEquals("Você deve informar um código de ativação! ", alerta());
        preencher("fendafen", "", 0, "");
        botao().performClick();
        assertEquals("Você deve informar a chave do aplicativo! ", alerta());
        preencher("fendafen", "1234", 0, "");
        botao().performClick();
        assertEquals("Você deve informar o tipo de instalação! ", alerta());
        preencher("fendafen", "1234", 2, "");
        botao().performClick();
        assertEquals("Você deve informar o Código do Totem! ", alerta());

        // A company code the server does not know keeps the button at Ativar.
        preencher("naoexiste", "1234", 1, "");
        botao().performClick();
        Apoio.ocioso();
        assertEquals("Empresa não localizada, verifique os dados informados", ShadowToast.getTextOfLatestToast());
        assertEquals("Ativar", botao().getText().toString());
    }

    @Test
    public void chaveComLetrasOuLongaNaoDerrubaATela() {
        // A key containing a letter is rejected with a toast straight away.
        preencher("fendafen", "12a4", 1, "");
        botao().performClick();
        assertEquals("Erro de chave do aplicativo. ", ShadowToast.getTextOfLatestToast());

        preencher("fendafen", "12345678901", 1, "");
        botao().performClick();
        Apoio.ocioso();
        // An 11-digit key is stored left-padded with zeros to 16 characters: 12345678901 becomes
        // 0000012345678901.
        assertEquals("0000012345678901", Apoio.prefs().getString("SECRET_KEY", ""));
        // The activation does not complete with this key, so the button still reads Ativar.
        assertEquals("Ativar", botao().getText().toString());
    }

    @Test
    public void permissoesUmaAUmaDepoisFinaliza() {
        preencher("fendafen", "1234", 1, "");
        botao().performClick();
        Apoio.ocioso();

        // The first press after activation asks only for storage; each later press asks for the
        // next permission that is not yet granted.
        botao().performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(tela).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        botao().performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(tela).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.CAMERA);
        // With every permission granted, this press creates the folders, stores Ativado, queues
        // the downloads and opens Menu.
        botao().performClick();
        Apoio.ocioso();

        File pasta = new File(Environment.getExternalStorageDirectory(), "HsTotem");
        assertTrue(new File(pasta, "fotos").isDirectory() && new File(pasta, "musicas").isDirectory());
        assertTrue(Apoio.prefs().getBoolean("Ativado", false));
        DownloadManager dm = (DownloadManager) tela.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals(Menu.class.getName(), Apoio.proximaTela(tela));
    }
}
