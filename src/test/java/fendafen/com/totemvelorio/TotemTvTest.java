package fendafen.com.totemvelorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TotemTvTest {

    @Before
    public void setUp() throws Exception {
        Apoio.preparar();
        Apoio.ativado("TOTEM TV");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Apoio.sql("DELETE FROM ObituarioOnLine", "DELETE FROM Homenagens",
                "INSERT INTO ObituarioOnLine (ObituarioId, NomeObito, LocalVelorioSala, DataObito) VALUES ('1', 'ANTERIOR', 'IMPERIAL ', '2026-12-01')",
                "INSERT INTO ObituarioOnLine (ObituarioId, NomeObito, LocalVelorioSala, DataNascimento, DataObito, HorarioVelorioInicio, HorarioVelorioFim, HorarioSepultamento) "
                        + "VALUES ('2', 'LUCIA RAMOS', 'IMPERIAL ', '1951-04-02', '2026-12-11', '08:00', '15:00', '16:00')",
                "INSERT INTO ObituarioOnLine (ObituarioId, NomeObito, LocalVelorioSala) VALUES ('3', 'OUTRA SALA', 'REAL')");
    }

    private static void passar(int segundos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    @Test
    public void mostraObitoDaSalaEAbreCadaHomenagemNova() throws Exception {
        TotemTv tv = Robolectric.buildActivity(TotemTv.class).setup().get();
        Apoio.ocioso();
        assertEquals("LUCIA RAMOS", ((TextView) tv.findViewById(R.id.txt_em_NomeObito)).getText().toString());
        assertEquals("02/04/1951", ((TextView) tv.findViewById(R.id.tvNascimento)).getText().toString());
        assertEquals("CERIMÔNIA DE DESPEDIDA: 08:00hs às  15:00hs", ((TextView) tv.findViewById(R.id.tvHorarioVelorio)).getText().toString());

        Apoio.sql("INSERT INTO Homenagens (ObituarioId, Nome, Tipo) VALUES ('2', 'ANA', 'Vela')");
        passar(2);
        Intent popup = shadowOf(tv).getNextStartedActivity();
        assertEquals(TotemTv_HomenagemRecebida.class.getName(), popup.getComponent().getClassName());
        assertEquals("ANA/Vela", popup.getStringExtra("Chave_Nome") + "/" + popup.getStringExtra("Chave_Tipo"));

        passar(12);
        assertNull(shadowOf(tv).getNextStartedActivity());

        Apoio.sql("INSERT INTO Homenagens (ObituarioId, Nome, Tipo, Mensagem) VALUES ('2', 'BRUNO', 'Oracao', 'Pai nosso')");
        passar(12);
        assertEquals("BRUNO", shadowOf(tv).getNextStartedActivity().getStringExtra("Chave_Nome"));
    }

    private final List<ActivityController<TotemTv_HomenagemRecebida>> popups = new ArrayList<>();

    private TotemTv_HomenagemRecebida popup(String tipo) {
        popups.add(Robolectric.buildActivity(TotemTv_HomenagemRecebida.class, new Intent().putExtra("Chave_Nome", "ANA")
                .putExtra("Chave_Tipo", tipo).putExtra("Chave_Mensagem", "Descanse em paz")).setup());
        return popups.get(popups.size() - 1).get();
    }

    private static String texto(android.app.Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void popupTemTextoPorTipoEFecha() {
        TotemTv_HomenagemRecebida flores = popup("Flores");
        assertEquals("Ofereceu Flores", texto(flores, R.id.tvTipo));
        assertEquals(View.GONE, flores.findViewById(R.id.tvMensagem).getVisibility());
        assertEquals("Acendeu uma Vela", texto(popup("Vela"), R.id.tvTipo));
        TotemTv_HomenagemRecebida oracao = popup("Oracao");
        assertEquals("Enviou uma Oração", texto(oracao, R.id.tvTipo));
        assertEquals(View.VISIBLE, oracao.findViewById(R.id.tvMensagem).getVisibility());
        TotemTv_HomenagemRecebida presenca = popup("Presença");
        assertEquals("Assinou Presença", texto(presenca, R.id.tvTipo));
        assertEquals("Descanse em paz", texto(presenca, R.id.tvMensagem));

        assertFalse(presenca.isFinishing());
        passar(15);
        assertTrue(presenca.isFinishing());
        for (ActivityController<TotemTv_HomenagemRecebida> controle : popups) {
            controle.pause().stop().destroy();
        }
        Apoio.ocioso();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void voltarPerguntaAtualizarOuSair() throws Exception {
        ActivityController<TotemTv> controle = Robolectric.buildActivity(TotemTv.class).setup();
        TotemTv tv = controle.get();
        assertTrue(tv.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("O que deseja fazer?", shadowOf(pergunta).getMessage().toString());
        assertFalse(tv.isFinishing());
        pergunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Apoio.ocioso();
        assertTrue(tv.isFinishing());

        controle.pause().stop().destroy();
        Apoio.sql("INSERT INTO Homenagens (ObituarioId, Nome, Tipo) VALUES ('2', 'ANA', 'Vela')");
        passar(15);
        assertNull(shadowOf(tv).getNextStartedActivity());
    }
}
