/*
 * Tests Conexao_EnviarDados, which sends tributes stored in the local SQLite table tblHomenagens
 * to the remote Homenagens table. setUp marks the device as an activated tablet and empties the
 * remote table. One test seeds two pending rows plus one already sent and checks the upload and
 * the local flags; the other sets a wrong server password and checks the error toast.
 */
package fendafen.com.totemvelorio;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fendafen.com.totemvelorio.DataBase.BancodeDados;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;

@RunWith(RobolectricTestRunner.class)
public class ConexaoEnviarDadosTest {

    @Before
    public void setUp() throws Exception {
        Apoio.preparar();
        Apoio.ativado("TOTEM TABLET");
        Apoio.sql("DELETE FROM Homenagens");
    }

    @Test
    public void homenagensPendentesVaoParaOServidor() throws Exception {
        SQLiteDatabase local = new BancodeDados(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Rows inserted without StatusEnvio are the pending ones; the third row is added already
        // marked ENVIADO.
        for (String nome : new String[]{"ANA", "BRUNO"}) {
            ContentValues v = new ContentValues();
            v.put("ObituarioId", "8");
            v.put("Data", "2026-12-12");
            v.put("Hora", "10:30");
            v.put("Nome", nome);
            v.put("Tipo", "Vela");
            v.put("Telefone", "(11)9-8765-4321");
            v.put("TotemId", "t1");
            v.put("Avaliacao", 5);
            v.put("Resposta", "SIM");
            local.insert("tblHomenagens", null, v);
        }
        ContentValues enviada = new ContentValues();
        enviada.put("Nome", "JA ENVIADA");
        enviada.put("StatusEnvio", "ENVIADO");
        local.insert("tblHomenagens", null, enviada);

        Conexao_EnviarDados tela = Robolectric.buildActivity(Conexao_EnviarDados.class).setup().get();
        // Called directly with a null View; ocioso then delivers the task's result and its toast.
        tela.EnviarDados(null);
        Apoio.ocioso();
        assertEquals("Homenagens Enviados com Sucesso!!!", ShadowToast.getTextOfLatestToast());

        try (Connection con = Apoio.banco(); ResultSet rs = con.createStatement().executeQuery(
                "SELECT GROUP_CONCAT(CONCAT_WS('/', Nome, Data, Tipo, Avaliacao) ORDER BY Nome) FROM Homenagens WHERE ObituarioId = '8'")) {
            rs.next();
            // GROUP_CONCAT ordered by name joins both uploaded rows into one string, with each
            // row's fields separated by slashes.
            assertEquals("ANA/2026-12-12/Vela/5,BRUNO/2026-12-12/Vela/5", rs.getString(1));
        }
        try (Cursor c = local.rawQuery("SELECT COUNT(*) FROM tblHomenagens WHERE StatusEnvio = 'ENVIADO'", null)) {
            c.moveToFirst();
            // Three: the two rows just sent plus the one that was already marked, so each
            // successful upload is flagged locally.
            assertEquals(3, c.getInt(0));
        }
    }

    @Test
    public void servidorForaDoArEAvisado() {
        // A wrong password makes the connection fail, which the screen reports with a toast.
        Apoio.prefs().edit().putString("SenhaUsuarioServidor", "errada").commit();
        Conexao_EnviarDados tela = Robolectric.buildActivity(Conexao_EnviarDados.class).setup().get();
        tela.EnviarDados(null);
        Apoio.ocioso();
        assertEquals("Erro de conexao com o servidor", ShadowToast.getTextOfLatestToast());
    }
}
