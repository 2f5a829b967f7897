/*
 * Drives the photo flow of a new obituary from start to finish. Asking for a photo first reserves
 * the next ObituarioId from the ObituarioOnLine table, then starts the cropper, which in turn asks
 * for an image. The test feeds the cropper a generated JPEG, passes the crop result back to
 * ObituarioCadastro and waits for the upload to finish. Finally it fetches and decodes the stored
 * CaminhoImagem to check what actually reached the server.
 */
package fendafen.com.totemvelorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** A new obituary's photo: next number, crop, upload to uploads2.php, URL kept as CaminhoFoto. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FotoObituarioTest {

    @Before
    public void setUp() throws Exception {
        Apoio.preparar();
        Apoio.ativado("AGENTE");
        // The single row with ObituarioId 41 makes the expected next id 42, and 42 also names the
        // uploaded file.
        Apoio.sql("DELETE FROM ObituarioOnLine", "INSERT INTO ObituarioOnLine (ObituarioId, NomeObito) VALUES ('41', 'ANTERIOR')");
    }

    @Test
    public void recortaEnviaEGuardaOEndereco() throws Exception {
        File escolhida = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg");
        try (FileOutputStream out = new FileOutputStream(escolhida)) {
            // The source image is not square, so the square 480 by 480 size checked at the end
            // shows that the image was cropped and resized before upload.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // Read before the activity is built, so the later conexoesFechadas check covers the form
        // and the photo flow together.
        int conexoes = Apoio.conexoes();
        ObituarioCadastro cadastro = Robolectric.buildActivity(ObituarioCadastro.class).setup().get();
        cadastro.CarregarFoto(null);
        // Idled so the background id lookup has finished before ObituarioId is read.
        Apoio.ocioso();
        assertEquals("42", cadastro.ObituarioId);
        assertTrue(Apoio.conexoesFechadas(conexoes));

        ShadowActivity.IntentForResult recorte = shadowOf(cadastro).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, recorte.requestCode);
        assertEquals(CropImageActivity.class.getName(), recorte.intent.getComponent().getClassName());
        // The cropper is built from the very intent ObituarioCadastro sent, so it gets the form's
        // options; it then asks for an image through ACTION_GET_CONTENT.
        Activity cortador = Robolectric.buildActivity(CropImageActivity.class, recorte.intent).setup().get();
        Intent escolha = shadowOf(cortador).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, escolha.getAction());
        // Answering the picker with a file Uri makes the cropper set its own result, which is
        // relayed to the form with the original request intent so the request code matches.
        shadowOf(cortador).receiveResult(escolha, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(escolhida)));
        shadowOf(cadastro).receiveResult(recorte.intent, shadowOf(cortador).getResultCode(), shadowOf(cortador).getResultIntent());

        // The upload finishes asynchronously, so the test polls for the toast instead of asserting
        // it at once.
        Apoio.esperar(() -> "Imagem Recebida".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Imagem Recebida", ShadowToast.getTextOfLatestToast());
        assertEquals("http://servidor-imagens.example/imagens/fendafen/obituario/42.jpg", cadastro.CaminhoImagem);
        Bitmap enviada;
        try (InputStream in = new URL(cadastro.CaminhoImagem).openStream()) {
            enviada = BitmapFactory.decodeStream(in);
        }
        assertEquals(480, enviada.getWidth());
        assertEquals(480, enviada.getHeight());
    }
}
