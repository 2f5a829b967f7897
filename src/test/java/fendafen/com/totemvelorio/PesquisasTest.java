/*
 * Checks the three lookup screens the form opens for the ceremonial room, the totem and the agent.
 * Each is started for a result and lists rows from its table. On a tap it returns RESULT_OK with
 * an intent whose values the form copies into its fields. The tests play both sides by hand: they
 * build each picker from the form's own request and relay its result back.
 */
package fendafen.com.totemvelorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The room, totem and agent pickers hand the tapped row back to ObituarioCadastro. */
@RunWith(RobolectricTestRunner.class)
public class PesquisasTest {

    private ObituarioCadastro cadastro;

    @Before
    public void setUp() throws Exception {
        Apoio.preparar();
        Apoio.ativado("AGENTE");
        // The three lookup tables are cleared, so each list shows only the rows a test inserts.
        Apoio.sql("DELETE FROM salacerimonial", "DELETE FROM Totem", "DELETE FROM Agente");
        cadastro = Robolectric.buildActivity(ObituarioCadastro.class).setup().get();
    }

    /** Opens the picker the form started, taps its first row and hands the result back. */
    private void escolher(Class<? extends Activity> tela, int lista) {
        // Reads the form's last request for a result, so escolher must follow the Abrir call that
        // started it.
        ShadowActivity.IntentForResult pedido = shadowOf(cadastro).getNextStartedActivityForResult();
        assertEquals(tela.getName(), pedido.intent.getComponent().getClassName());
        Activity pesquisa = Robolectric.buildActivity(tela, pedido.intent).setup().get();
        // Idled so the list is loaded before the tap.
        Apoio.ocioso();
        ListView lv = pesquisa.findViewById(lista);
        lv.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(pesquisa).getResultCode());
        // The original request intent is passed back so the form can match the result to its
        // request code.
        shadowOf(cadastro).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(pesquisa).getResultIntent());
    }

    private String texto(int id) {
        return ((EditText) cadastro.findViewById(id)).getText().toString();
    }

    @Test
    public void salaTotemEAgenteVoltamAoCadastro() throws Exception {
        Apoio.sql("INSERT INTO salacerimonial (NomeSala, Endereco, Cidade, EnderecoCamera) VALUES ('IMPERIAL', 'RUA A, 10', 'CAMPINAS', 'rtsp://cam1')",
                "INSERT INTO Totem VALUES ('t1', 'TOTEM ENTRADA', 'HALL', 'a9', 'CARLOS')",
                "INSERT INTO Agente VALUES ('a7', 'PEDRO', 'PLANTAO')");
        int conexoes = Apoio.conexoes();

        cadastro.AbrirSalaCerimonial(null);
        escolher(SalaCerimonial_Pesquisa.class, R.id.lvSala);
        assertEquals("IMPERIAL", texto(R.id.tvSalaVelorio));
        assertEquals("RUA A, 10", texto(R.id.edtLocalVelorio));

        cadastro.AbrirTotem(null);
        escolher(Totem_Pesquisa.class, R.id.lvTotem);
        // The totem row carries its agent, so picking a totem fills both fields.
        assertEquals("t1", texto(R.id.tvTotem));
        assertEquals("CARLOS", texto(R.id.tvAgente));

        cadastro.AbrirAgente(null);
        escolher(Agente_Pesquisa.class, R.id.lvAgente);
        // Picking an agent afterwards replaces the agent that came with the totem, so the order of
        // these steps matters.
        assertEquals("PEDRO", texto(R.id.tvAgente));
        assertTrue(Apoio.conexoesFechadas(conexoes));
    }

    @Test
    public void tabelaVaziaDaListaVazia() {
        // Opened directly with an empty intent; an empty Agente table must give an empty adapter
        // rather than a failure.
        Activity pesquisa = Robolectric.buildActivity(Agente_Pesquisa.class, new Intent()).setup().get();
        Apoio.ocioso();
        assertEquals(0, ((ListView) pesquisa.findViewById(R.id.lvAgente)).getAdapter().getCount());
    }
}
