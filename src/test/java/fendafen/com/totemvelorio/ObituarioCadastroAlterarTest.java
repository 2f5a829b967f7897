/*
 * Covers the list of registered obituaries in its two modes, chosen by the Chave_Tipo extra. In
 * CADASTRO mode the form opens the list, and a tapped row reopens ObituarioCadastro filled from
 * that row. Saving that form then updates the existing record instead of inserting a new one. In
 * TV mode a dialog first asks how many obituaries to show, and taps then fill that selection; a
 * second dialog stores the video count in shared preferences.
 */
package fendafen.com.totemvelorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;

@RunWith(RobolectricTestRunner.class)
public class ObituarioCadastroAlterarTest {

    @Before
    public void setUp() throws Exception {
        Apoio.preparar();
        Apoio.ativado("AGENTE");
        // Two fully filled rows; the second also has TotemId and Agente, so the update test can
        // check that those values survive a save.
        Apoio.sql("DELETE FROM ObituarioOnLine",
                "INSERT INTO ObituarioOnLine (ObituarioId, NomeObito, DataObito, DataNascimento, Idade, Sexo, TipoLocalVelorio, VelorioOnLine, Associado, CaminhoFoto, DataSepultamento) "
                        + "VALUES ('1', 'ANTIGO', '2026-01-10', '1930-05-01', '95 ANOS', 'MASCULINO', 'RESIDENCIA', 'NAO', 'NAO', '', '2026-01-11')",
                "INSERT INTO ObituarioOnLine (ObituarioId, NomeObito, DataObito, DataNascimento, Idade, Sexo, TipoLocalVelorio, VelorioOnLine, Associado, CaminhoFoto, DataSepultamento, TotemId, Agente) "
                        + "VALUES ('2', 'RECENTE', '2026-03-20', '1950-02-03', '76 ANOS', 'FEMININO', 'RESIDENCIA', 'SIM', 'SIM', '', '2026-03-21', 't1', 'CARLOS')");
    }

    /**
     * Builds the list in the given mode and idles, so the rows loaded in the background are in the
     * adapter before the caller reads it.
     */
    private ObituarioCadastroAlterar abrirLista(String tipo) {
        ObituarioCadastroAlterar lista = Robolectric.buildActivity(ObituarioCadastroAlterar.class,
                new Intent().putExtra("Chave_Tipo", tipo)).setup().get();
        Apoio.ocioso();
        return lista;
    }

    private String nomeNaLinha(ListView lv, int posicao) {
        // Asks the adapter for a row view directly, so no layout pass is needed to read a row's
        // name.
        return ((TextView) lv.getAdapter().getView(posicao, null, lv).findViewById(R.id.txtNome)).getText().toString();
    }

    @Test
    public void listaAbreEAtualiza() throws Exception {
        int conexoes = Apoio.conexoes();
        ObituarioCadastro cadastro = Robolectric.buildActivity(ObituarioCadastro.class).setup().get();
        // Alteracao must start the list in CADASTRO mode, and the list is built from that exact
        // intent.
        cadastro.Alteracao(null);
        Intent abrir = shadowOf(cadastro).getNextStartedActivity();
        assertEquals("CADASTRO", abrir.getStringExtra("Chave_Tipo"));
        ObituarioCadastroAlterar lista = Robolectric.buildActivity(ObituarioCadastroAlterar.class, abrir).setup().get();
        Apoio.ocioso();

        ListView lv = lista.findViewById(R.id.lvObito);
        assertEquals(2, lv.getAdapter().getCount());
        // RECENTE, the row with the later dates and the higher id, comes first and ANTIGO second.
        assertEquals("RECENTE", nomeNaLinha(lv, 0));
        assertEquals("ANTIGO", nomeNaLinha(lv, 1));

        lv.performItemClick(null, 0, 0);
        ObituarioCadastro edicao = Robolectric.buildActivity(ObituarioCadastro.class, shadowOf(lista).getNextStartedActivity()).setup().get();
        assertEquals("RECENTE", ((EditText) edicao.findViewById(R.id.edtNomeObito)).getText().toString());
        // The stored yyyy-MM-dd death date is shown as day/month/year, and the button label
        // changes to the update wording.
        assertEquals("20/03/2026", ((EditText) edicao.findViewById(R.id.edtDataObito)).getText().toString());
        assertEquals("ATUALIZAR OBITUARIO", ((Button) edicao.findViewById(R.id.cmdEnviar)).getText().toString());

        ((EditText) edicao.findViewById(R.id.edtNomeObito)).setText("Recente Alterado");
        edicao.Cadastrar(null);
        Apoio.ocioso();
        assertEquals("Dados Atualizados com Sucesso!!!", ShadowToast.getTextOfLatestToast());
        try (Connection con = Apoio.banco(); ResultSet rs = con.createStatement().executeQuery(
                "SELECT NomeObito, DataObito, TotemId, (SELECT COUNT(*) FROM ObituarioOnLine) FROM ObituarioOnLine WHERE ObituarioId = '2'")) {
            rs.next();
            assertEquals("RECENTE ALTERADO|2026-03-20|t1|2", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4));
        }
        assertTrue(Apoio.conexoesFechadas(conexoes));
    }

    /**
     * Always acts on the most recent AlertDialog, so it must be called right after the action that
     * opened a dialog; that dialog's view must be the EditText for the answer.
     */
    private void responder(String valor) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText(valor);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Apoio.ocioso();
    }

    @Test
    public void painelTvSelecionaEGuardaVideos() {
        ObituarioCadastroAlterar lista = abrirLista("TV");
        ListView lv = lista.findViewById(R.id.lvObito);

        lv.performItemClick(null, 0, 0);
        // Before a count is set, any tap is refused with a warning and nothing is selected.
        assertEquals("Atenção você deve informar a quantidade de obituários!!!", ShadowToast.getTextOfLatestToast());

        lista.AbrirPainelTV(null);
        responder("2");
        // Tapping row 1 (ANTIGO, id 1) and then row 0 (RECENTE, id 2) fills ArrayObituario in tap
        // order, giving ids 1 then 2; the toast names the last pick.
        lv.performItemClick(null, 1, 1);
        lv.performItemClick(null, 0, 0);
        assertEquals("Obituário selecionado: RECENTE", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"1", "2"}, lista.ArrayObituario);
        // Once both slots are filled, TempoObituario must read 240000.
        assertEquals(240000, lista.TempoObituario);

        // a tap past the count, or OK with an empty count, keeps the selection
        lv.performItemClick(null, 1, 1);
        assertEquals("Atenção você deve informar a quantidade de obituários!!!", ShadowToast.getTextOfLatestToast());
        lista.AbrirPainelTV(null);
        responder("");
        assertArrayEquals(new String[]{"1", "2"}, lista.ArrayObituario);

        // The video count goes to shared preferences, not to a field, and an empty answer keeps
        // the earlier value of 3.
        lista.QuantidadeVideos(null);
        responder("3");
        assertEquals(3, Apoio.prefs().getInt("QuantidadeVideos", 0));
        lista.QuantidadeVideos(null);
        responder("");
        assertEquals(3, Apoio.prefs().getInt("QuantidadeVideos", 0));
    }
}
