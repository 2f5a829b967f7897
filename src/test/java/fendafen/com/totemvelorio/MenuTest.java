package fendafen.com.totemvelorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() {
        Apoio.preparar();
    }

    private Menu abrirMenu() {
        return Robolectric.buildActivity(Menu.class).setup().get();
    }

    @Test
    public void naoAtivadoAbreBoasVindas() {
        assertEquals(BoasVindas.class.getName(), Apoio.proximaTela(abrirMenu()));
    }

    @Test
    public void agenteTemQuatroPaginasQueAbremSuasTelas() {
        Apoio.ativado("AGENTE");
        Menu menu = abrirMenu();
        assertNull(Apoio.proximaTela(menu));
        assertEquals(4, ((ViewPager) menu.findViewById(R.id.viewPager)).getAdapter().getCount());

        Apoio.tocarPagina(menu, "OBITUÁRIOS");
        assertEquals(ObituarioCadastro.class.getName(), Apoio.proximaTela(menu));
        Apoio.tocarPagina(menu, "Resultados");
        assertNull(Apoio.proximaTela(menu));
        Apoio.tocarPagina(menu, "Enviar Dados");
        assertEquals(Conexao_EnviarDados.class.getName(), Apoio.proximaTela(menu));
    }

    @Test
    public void totemTabletAbreDisplay() {
        Apoio.ativado("TOTEM TABLET");
        Menu menu = abrirMenu();
        assertEquals(3, ((ViewPager) menu.findViewById(R.id.viewPager)).getAdapter().getCount());
        Apoio.tocarPagina(menu, "Totem Tablet");
        assertEquals(Display.class.getName(), Apoio.proximaTela(menu));
    }

    @Test
    public void totemTvAbreTotemTv() {
        Apoio.ativado("TOTEM TV");
        Menu menu = abrirMenu();
        Apoio.tocarPagina(menu, "Totem TV");
        assertEquals(TotemTv.class.getName(), Apoio.proximaTela(menu));
    }
}
