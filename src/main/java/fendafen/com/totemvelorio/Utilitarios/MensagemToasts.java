package fendafen.com.totemvelorio.Utilitarios;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.totemvelorio.R;

/**
 * Each toast uses a custom view built in code. A new LinearLayout is horizontal, so the icon sits
 * left of the text.
 */
public class MensagemToasts {

    // Exibe mensagem de alerta com fundo amarelo
    public static void MsgAlerta(Context context, String Contexto_Final) {

        LinearLayout linear = new LinearLayout(context);
        linear.setBackgroundColor(Color.YELLOW); // Fundo amarelo

        ImageView imagem = new ImageView(context);
        TextView text = new TextView(context);
        text.setText(Contexto_Final);            // Texto do alerta
        text.setTextColor(Color.BLACK);          // Texto preto
        // The size is in sp, so it scales with the user's font setting.
        text.setTextSize(20);
        imagem.setBackgroundResource(R.drawable.alert1); // Ícone de alerta

        linear.addView(imagem);                   // Adiciona ícone
        linear.addView(text);                     // Adiciona texto

        // Toasts need a thread with a Looper, usually the main thread.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);     // Duração longa
        toast.setView(linear);
        toast.show();                              // Exibe Toast
    }

    // Exibe mensagem de confirmação com fundo verde
    public static void MsgConfirmacao(Context context, String Contexto_Final) {

        LinearLayout linear = new LinearLayout(context);
        linear.setBackgroundColor(Color.GREEN); // Fundo verde

        ImageView imagem = new ImageView(context);
        TextView text = new TextView(context);
        text.setText(Contexto_Final);            // Texto da confirmação
        text.setTextColor(Color.WHITE);          // Texto branco
        text.setTextSize(20);

        // The ImageView has no image, so it takes no visible width. The text then starts at the
        // left edge.
        linear.addView(imagem);                   // Ícone vazio
        linear.addView(text);                     // Adiciona texto

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);     // Duração longa
        toast.setView(linear);
        toast.show();                              // Exibe Toast
    }
}
