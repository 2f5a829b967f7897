/*
 * Exercises the obituary form against the test database. It covers a full save, rejections for
 * missing fields, an incomplete date or an age without ANOS, a connection failure, the input
 * helpers and the delete confirmation. Each test starts from an empty ObituarioOnLine table and a
 * freshly built form, and reads stored values back through linha. The expected Notificado value
 * and the night toast depend on ObituarioCadastro.checkIfNight at run time, so the tests compute
 * them the same way instead of fixing them.
 */
package fendafen.com.totemvelorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class ObituarioCadastroTest {

    /**
     * Rebuilt in setUp for every test, after the table has been emptied.
     */
    private ObituarioCadastro tela;

    @Before
    public void setUp() throws Exception {
        Apoio.preparar();
        Apoio.ativado("AGENTE");
        Apoio.sql("DELETE FROM ObituarioOnLine");
        tela = Robolectric.buildActivity(ObituarioCadastro.class).setup().get();
    }

    private void texto(int id, String valor) {
        ((EditText) tela.findViewById(id)).setText(valor);
    }

    /**
     * Fills every field the save checks. Dates and hours are typed as bare digits and the masks
     * add the separators, so 0800 becomes 08:00. Spinner position 2 gives FEMININO, while position
     * 0 counts as no choice.
     */
    private void preencher() {
        texto(R.id.edtNomeObito, "Maria de Souza");
        texto(R.id.edtDataNascimento, "10031940");
        texto(R.id.edtIdade, "86 ANOS");
        texto(R.id.edtHoraInicioVelorio, "0800");
        texto(R.id.edtHoraSepultamento, "1600");
        texto(R.id.tvTotem, "t1");
        texto(R.id.tvAgente, "CARLOS");
        ((Spinner) tela.findViewById(R.id.spnSexo)).setSelection(2);
        ((Spinner) tela.findViewById(R.id.spnLocalVelorio)).setSelection(2);
    }

    /**
     * Returns the first column of the first row, or null when the query finds nothing;
     * try-with-resources closes the connection and result set even if reading throws.
     */
    private String linha(String sql) throws Exception {
        try (Connection con = Apoio.banco(); ResultSet rs = con.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    public void cadastraComOProximoObituarioId() throws Exception {
        // With ids 7 and 3 present, the new record must get 8: one past the largest id, not the
        // row count plus one (3) and not one past the last inserted (4).
        Apoio.sql("INSERT INTO ObituarioOnLine (ObituarioId, NomeObito) VALUES ('7', 'ANTERIOR')",
                "INSERT INTO ObituarioOnLine (ObituarioId, NomeObito) VALUES ('3', 'MAIS ANTIGO')");
        int conexoes = Apoio.conexoes();
        preencher();
        tela.Cadastrar(null);
        Apoio.ocioso();

        assertTrue(ShadowToast.showedToast("Dados Enviadas com Sucesso!!!"));
        // One CONCAT_WS string checks, all at once, the uppercased name, the birth date converted
        // from ddMMyyyy to yyyy-MM-dd, the hour mask and the chosen sex.
        assertEquals("MARIA DE SOUZA|1940-03-10|08:00|FEMININO|t1|" + (ObituarioCadastro.checkIfNight() ? "NAO" : "SIM"), linha(
                "SELECT CONCAT_WS('|', NomeObito, DataNascimento, HorarioVelorioInicio, Sexo, TotemId, Notificado) FROM ObituarioOnLine WHERE ObituarioId = '8'"));
        // A successful save closes the form.
        assertTrue(tela.isFinishing());
        assertTrue(Apoio.conexoesFechadas(conexoes));
    }

    @Test
    public void camposFaltandoNaoEnviam() throws Exception {
        preencher();
        texto(R.id.edtNomeObito, "");
        ((Spinner) tela.findViewById(R.id.spnSexo)).setSelection(0);
        // Two faults at once: an empty name and spinner position 0. The warning uses a custom
        // toast view, so its text is read from R.id.toast_text rather than through
        // getTextOfLatestToast.
        tela.Cadastrar(null);
        Apoio.ocioso();

        TextView aviso = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Faltando Dados Verifique!", aviso.getText().toString());
        assertNotNull(((EditText) tela.findViewById(R.id.edtNomeObito)).getError());
        assertEquals("0", linha("SELECT COUNT(*) FROM ObituarioOnLine"));

        // uma data de óbito incompleta também falta
        preencher();
        // Four digits are a partial ddMMyyyy, which must be rejected like an empty field.
        texto(R.id.edtDataObito, "1205");
        tela.Cadastrar(null);
        Apoio.ocioso();
        assertNotNull(((EditText) tela.findViewById(R.id.edtDataObito)).getError());
        assertEquals("0", linha("SELECT COUNT(*) FROM ObituarioOnLine"));
    }

    @Test
    public void idadeSemAnosNaoEnvia() throws Exception {
        preencher();
        texto(R.id.edtIdade, "86");
        // The toast is asserted without idling, so this check rejects on the calling thread and
        // nothing is stored.
        tela.Cadastrar(null);

        assertEquals("A idade tem que conter a palavra ANOS !!! ", ShadowToast.getTextOfLatestToast());
        assertEquals("0", linha("SELECT COUNT(*) FROM ObituarioOnLine"));
    }

    @Test
    public void bancoForaDoArAvisa() throws Exception {
        // A wrong server password in preferences makes the connection fail; the form reports it
        // and stays open.
        Apoio.prefs().edit().putString("SenhaUsuarioServidor", "errada").commit();
        preencher();
        tela.Cadastrar(null);
        Apoio.ocioso();

        assertEquals("Erro de conexao com o servidor", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void ajudasDoFormulario() {
        // a idade sai da data de nascimento quando ela perde o foco
        LocalDate nascimento = LocalDate.now().minusYears(40).minusDays(182);
        // The birth date lies 40 years and 182 days back, and the test expects 40. The age is
        // filled in on focus loss, so the field gets focus before the text is set and loses it
        // afterwards.
        EditText dataNascimento = tela.findViewById(R.id.edtDataNascimento);
        dataNascimento.requestFocus();
        dataNascimento.setText(nascimento.format(DateTimeFormatter.ofPattern("ddMMyyyy")));
        assertEquals(nascimento.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), dataNascimento.getText().toString());
        tela.findViewById(R.id.edtNomeObito).requestFocus();
        assertEquals("40 ANOS", ((EditText) tela.findViewById(R.id.edtIdade)).getText().toString());

        // máscara de hora e seletor de data
        texto(R.id.edtHoraFimVelorio, "2230");
        assertEquals("22:30", ((EditText) tela.findViewById(R.id.edtHoraFimVelorio)).getText().toString());
        tela.DataSepultamento(null);
        DatePickerDialog seletor = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so the month argument 0 is January, shown as 01 in the
        // day/month/year text.
        shadowOf(seletor).getOnDateSetListenerCallback().onDateSet(seletor.getDatePicker(), 2026, 0, 5);
        assertEquals("05/01/2026", ((EditText) tela.findViewById(R.id.edtDataSepultamento)).getText().toString());

        // senha do velório on-line
        tela.GerarSenhaVelorio(null);
        // The generated password must be one to four digits.
        assertTrue(((TextView) tela.findViewById(R.id.tvSenhaVelorioOnline)).getText().toString().matches("\\d{1,4}"));

        // horário, WhatsApp e notificação
        tela.VerificarHorario(null);
        assertEquals(ObituarioCadastro.checkIfNight() ? "Noite Verdadeira" : "Noite Falta", ShadowToast.getTextOfLatestToast());
        tela.EnviarWhats(null);
        Intent whats = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whats.getAction());
        assertTrue(whats.getData().toString().startsWith("https://api.whatsapp.com/send"));
        // Sending the notification also finishes the form.
        tela.Notificacao(null);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void exclusaoPerguntaEApaga() throws Exception {
        Apoio.sql("INSERT INTO ObituarioOnLine (ObituarioId, NomeObito) VALUES ('3', 'APAGAR')");
        // Setting ObituarioId directly makes Exclusao target row 3 without loading it through the
        // list.
        tela.ObituarioId = "3";
        tela.Exclusao(null);
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja realmente exluir esse obituário", shadowOf(pergunta).getMessage().toString());
        // The row is deleted only after the positive button of the confirmation is pressed;
        // afterwards the table must be empty.
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Apoio.ocioso();

        assertEquals("0", linha("SELECT COUNT(*) FROM ObituarioOnLine"));
        assertEquals("Dados Excluidos com Sucesso!!!", ShadowToast.getTextOfLatestToast());
    }
}
