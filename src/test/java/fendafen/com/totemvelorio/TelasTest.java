/*
 * Opens each activity of the app with the extras its callers pass, then idles the main looper. It
 * checks that the window was laid out with a nonzero width and draws it onto a bitmap under native
 * graphics, so a missing resource fails the test. Before anything opens, the app is activated as
 * AGENTE and a small JPEG is written to the HsTotem folder on external storage. ObituarioCadastro
 * and ObituarioCadastroAlterar are each opened twice, once per way of entering them.
 */
package fendafen.com.totemvelorio;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import fendafen.com.totemvelorio.Objetos.ObtuarioOnline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Every screen opens with the extras its callers give and draws without a missing resource. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelasTest {

    @Before
    public void setUp() {
        Apoio.preparar();
    }

    private void abrir(Class<? extends Activity> tela, Intent intent) {
        // setClass points the intent at the screen under test, so callers can pass a bare Intent
        // carrying only extras.
        Activity activity = Robolectric.buildActivity(tela, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), tela)).setup().get();
        Apoio.ocioso();
        View decor = activity.getWindow().getDecorView();
        // The class name serves as the failure message, naming the screen that did not lay out.
        assertTrue(tela.getSimpleName(), decor.getWidth() > 0);
        // Drawing the whole view tree runs each view's draw code, so problems that appear only
        // while rendering also fail the test.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void todasAsTelasAbrem() throws Exception {
        Apoio.ativado("AGENTE");
        File pasta = new File(Environment.getExternalStorageDirectory(), "HsTotem");
        // mkdirs creates the folder if it is absent, so the FileOutputStream can open the file
        // inside it.
        pasta.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pasta, "Obituario.jpg"))) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Passed below as the OBITO extra, so the form is also opened with an existing record
        // instead of empty.
        ObtuarioOnline obito = new ObtuarioOnline();
        obito.setId("7");
        obito.setNomeObito("JOSE DA SILVA");
        obito.setVelorioOnLine("NAO");
        obito.setAssociado("SIM");
        obito.setImgUrl("");

        abrir(Menu.class, new Intent());
        abrir(BoasVindas.class, new Intent());
        abrir(ObituarioCadastro.class, new Intent());
        abrir(ObituarioCadastro.class, new Intent().putExtra("OBITO", obito));
        abrir(ObituarioCadastroAlterar.class, new Intent().putExtra("Chave_Tipo", "CADASTRO"));
        abrir(ObituarioCadastroAlterar.class, new Intent().putExtra("Chave_Tipo", "TV"));
        abrir(SalaCerimonial_Pesquisa.class, new Intent());
        abrir(Totem_Pesquisa.class, new Intent());
        abrir(Agente_Pesquisa.class, new Intent());
        abrir(Conexao_EnviarDados.class, new Intent());
        abrir(Display.class, new Intent());
        abrir(Display_ColetarDados.class, new Intent().putExtra("Chave_ObituarioId", "7").putExtra("Chave_NomeObito", "JOSE")
                .putExtra("Chave_TipoHomenagem", "Vela").putExtra("Chave_AgenteId", "1")
                .putExtra("Chave_DataNascimento", "01/01/1950").putExtra("Chave_DataObito", "02/02/2026"));
        abrir(TotemTv.class, new Intent());
        abrir(TotemTv_HomenagemRecebida.class, new Intent().putExtra("Chave_Nome", "MARIA").putExtra("Chave_Tipo", "Flores")
                .putExtra("Chave_Mensagem", "Descanse em paz"));
        // The cropper is opened on its own with only a title extra.
        abrir(CropImageActivity.class, new Intent().putExtra("title", "Recortar Foto"));
    }
}
