/*
 * Popup that shows one tribute passed in the Chave_Nome, Chave_Tipo and Chave_Mensagem extras,
 * plays a notification sound and finishes itself after 15 s. The tribute type selects the tvTipo
 * text, and two types also make the message visible.
 */
package fendafen.com.totemvelorio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TotemTv_HomenagemRecebida extends Activity {


    ImageView ivTipo;
    TextView tvNome, tvTipo, tvMensagem;
    String TipoHomenagem;
    MediaPlayer mediaPlayer;
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_totem_tv__homenagem_recebida);

        ivTipo = (ImageView) findViewById(R.id.ivTipo);
        tvNome = (TextView) findViewById(R.id.tvNome);
        tvTipo = (TextView) findViewById(R.id.tvTipo);
        tvMensagem = (TextView) findViewById(R.id.tvMensagem);


        Bundle b = getIntent().getExtras();

        if (b != null) {

            TipoHomenagem = b.getString("Chave_Tipo");
            tvNome.setText(b.getString("Chave_Nome"));
            tvMensagem.setText( b.getString("Chave_Mensagem"));
        }

        // Expects the Chave_Tipo extra. The checks are separate exact string comparisons; a value
        // matching none leaves tvTipo and tvMensagem as the layout set them.
        if(TipoHomenagem.equals("Flores")){
            tvTipo.setText("Ofereceu Flores");
        }
        if(TipoHomenagem.equals("Vela")){
            tvTipo.setText("Acendeu uma Vela");
        }
        if(TipoHomenagem.equals("Oracao")){
            tvTipo.setText("Enviou uma Oração");
            tvMensagem.setVisibility(View.VISIBLE);
        }
        if(TipoHomenagem.equals("Presença")){
            tvTipo.setText("Assinou Presença");
            tvMensagem.setVisibility(View.VISIBLE);
        }

        mediaPlayer = MediaPlayer.create(this, R.raw.notificacao);

        mediaPlayer.start();

        handler.postDelayed(new Runnable() {
            public void run() {

                //Desabilita o POPUP

                TotemTv_HomenagemRecebida.this.finish();

                // After finish(), this runnable re-posts itself every 15 s until onDestroy removes
                // it.
                handler.postDelayed(this, 15000);
            }
        }, 15000);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Frees the player created in onCreate. The handler's pending posts are removed first, so
        // the finish runnable does not run after destruction.
        mediaPlayer.release();
    }
}
