package fendafen.com.totemvelorio.Utilitarios;

import android.app.admin.DeviceAdminReceiver;

// Classe que recebe eventos de administrador do dispositivo
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
    // Vazia; apenas estende DeviceAdminReceiver
}
