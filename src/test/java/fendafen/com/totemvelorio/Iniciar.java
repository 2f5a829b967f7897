/*
 * Follows the app's own navigation from the launcher activity, building each activity that
 * Robolectric records as started, for at most five hops. The final screen's texts are printed, and
 * its decor view is drawn into a PNG. The fixed 400 by 800 dp qualifier gives the decor view a
 * nonzero size, which Bitmap.createBitmap needs.
 */
package fendafen.com.totemvelorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: the launcher activity of the manifest, then each
 * activity it opens; prints the texts of the screen it ends on and writes target/tela.png.
 * Run: mvn -B test -Dtest=Iniciar -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class Iniciar {

    @Test
    @SuppressWarnings("unchecked")
    public void iniciar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity tela = null;
        // The loop stops when a screen starts nothing or after five screens, so two activities
        // that keep opening each other cannot loop forever.
        for (int i = 0; intent != null && i < 5; i++) {
            tela = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            // Idling the main looper runs posted work, so an activity started by a delayed task is
            // recorded before getNextStartedActivity reads it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("Tela: " + tela.getClass().getSimpleName());
            intent = shadowOf(tela).getNextStartedActivity();
        }
        View decor = tela.getWindow().getDecorView();
        System.out.print(Apoio.textos(decor, new StringBuilder()));
        Bitmap imagem = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(imagem));
        // A relative path, resolved against the JVM working directory.
        File arquivo = new File("target/tela.png");
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + arquivo.getAbsolutePath());
    }
}
