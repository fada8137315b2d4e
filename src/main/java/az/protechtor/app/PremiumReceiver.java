/*
 * Handles a premium-expiry alarm by posting a reminder through PushNotifier that states how many
 * days remain.
 */
package az.protechtor.app;

import app.update.PushNotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Premium bitməzdən əvvəl xatırlatma bildirişi (JsBridge.setPremiumEnd alarmları).
 */
public class PremiumReceiver extends BroadcastReceiver {

    // Bitişə neçə gün qalmış xatırladılır; setPremiumEnd hər biri üçün bir alarm qurur.
    public static final int[] reminderDays = {7, 3, 1};

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing d extra reads as 1, so the text then says one day is left.
        int d = intent.getIntExtra("d", 1);
        // The premium category still goes through the push and n_premium switches and quiet hours.
        // For d = 3 the English text reads "Your Premium ends in 3 days", while the Russian text
        // puts the number after a colon and so needs no plural form.
        PushNotifier.showNotification(context, "premium", "Premium",
                PushNotifier.localize(context,
                        "Premium abunəliyinizin bitməsinə " + d + " gün qaldı",
                        "До окончания Premium осталось дней: " + d,
                        "Premium aboneliğinizin bitmesine " + d + " gün kaldı",
                        "Your Premium ends in " + d + (d == 1 ? " day" : " days")),
                "premium", null);
    }
}
