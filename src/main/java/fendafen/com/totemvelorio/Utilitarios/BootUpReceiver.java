/*
 * Launches the Display activity as a new task whenever this receiver gets any broadcast, without
 * checking the intent's action.
 */
package fendafen.com.totemvelorio.Utilitarios;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fendafen.com.totemvelorio.Display;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Inicia a Activity Display quando o dispositivo iniciar
        Intent i = new Intent(context, Display.class);
        // A receiver's context has no activity task, so starting an activity from here needs this
        // flag.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
