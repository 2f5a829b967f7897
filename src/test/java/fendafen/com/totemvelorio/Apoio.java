package fendafen.com.totemvelorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

/** Test helpers: AsyncTasks run inline, the preferences the app saves, the remote database. */
final class Apoio {

    private Apoio() {
    }

    /** AsyncTasks run in execute(), their onPostExecute on the next idle; media has a length. */
    static void preparar() {
        // doInBackground runs inside execute() on the calling thread. onPostExecute is still
        // posted to the main looper, so tests must call ocioso().
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Every media source reports a 300 ms duration with no preparation delay, so the player
        // can run on empty files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    static void ocioso() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (work on other threads), 15 s at most. */
    static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // The deadline is 15 s. It returns even when the condition never held, so callers must
        // assert afterwards.
        long limite = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean() && System.currentTimeMillis() < limite) {
            ocioso();
            Thread.sleep(50);
        }
        // A final idle runs whatever the last check posted.
        ocioso();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** An activated device of the given type, pointed at the local MariaDB as activation leaves it. */
    static void ativado(String tipoAparelho) {
        // commit() writes synchronously, so an activity built right after reads these values.
        prefs().edit().putBoolean("Ativado", true).putString("TipoAparelho", tipoAparelho)
                .putString("EmpresaId", "fendafen").putString("TotemId", "t1").putString("NomeSala", "IMPERIAL")
                .putString("IpServidor", "127.0.0.1").putString("BancoDadosServidor", "totemvelorio")
                .putString("UsuarioServidor", "totem").putString("SenhaUsuarioServidor", "totem")
                .putString("APIWEndereco", "http://api-mensagens.example/instances/fendafen")
                .putString("APIWToken", "token-fendafen").commit();
    }

    static Connection banco() throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        // Same server and credentials that ativado stores for the app.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/totemvelorio?useSSL=false", "totem", "totem");
    }

    /** Runs each statement on the remote database (test data). */
    static void sql(String... comandos) throws Exception {
        try (Connection con = banco(); Statement st = con.createStatement()) {
            for (String comando : comandos) {
                st.executeUpdate(comando);
            }
        }
    }

    /** Connections of the app's database user that the server holds open now. */
    static int conexoes() throws Exception {
        try (Connection con = banco(); ResultSet rs = con.createStatement().executeQuery(
                "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = 'totem'")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /** Whether, within 1 s, the server holds no more of the app's connections than before. */
    static boolean conexoesFechadas(int antes) throws Exception {
        // At most 10 checks 100 ms apart (about 1 s), since the server may drop closed connections
        // with a delay.
        for (int i = 0; i < 10 && conexoes() > antes; i++) {
            Thread.sleep(100);
        }
        return conexoes() <= antes;
    }

    static String proximaTela(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Shows the carousel page with this title and taps it. */
    static void tocarPagina(Menu menu, String titulo) {
        // The pager keeps only pages near the current item as children, so each item is made
        // current before searching its children.
        ViewPager pager = menu.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            for (int c = 0; c < pager.getChildCount(); c++) {
                View pagina = pager.getChildAt(c);
                if (titulo.equals(((TextView) pagina.findViewById(R.id.title)).getText().toString())) {
                    pagina.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no page " + titulo);
    }

    /** Every text a screen shows, in order. */
    static StringBuilder textos(View view, StringBuilder saida) {
        // Invisible views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return saida;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            saida.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i), saida);
            }
        }
        return saida;
    }
}
