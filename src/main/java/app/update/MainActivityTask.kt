/*
 * Runs one MainActivity action chosen by taskId: an update check, the notification permission
 * request, a battery-optimization exemption prompt, or Google sign-in through the Credential
 * Manager. Any other id calls MainActivity.requestNotificationPermission. The battery prompt tries
 * settings screens in turn and silently gives up if none can start. Sign-in results reach
 * GoogleSignInCallback on the main executor.
 */
package app.update

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.provider.Settings
import androidx.credentials.CredentialOption
import androidx.credentials.CredentialProvider
import androidx.credentials.CredentialProviderFactory
import androidx.credentials.CredentialProviderFrameworkImpl
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException
import app.auth.GoogleSignInCallback
import az.protechtor.app.MainActivity
import az.protechtor.app.R
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption

/**
 * taskId selects the action; any id outside 0 to 3 opens the notification permission or settings instead.
 */
class MainActivityTask(@JvmField val activity: MainActivity, @JvmField val taskId: Int) : Runnable {

    override fun run() {
        with(activity) {
            // Task ids: 0 update check, 1 notification permission, 2 battery optimization, 3 Google sign-in
            when (this@MainActivityTask.taskId) {
                0 -> {
                    // The update check runs only while pageReady is false.
                    if (!pageReady) {
                        updateManager?.checkForUpdate(true)
                    }
                }
                1 -> {
                    // The result arrives through the activity's permission-result callback under
                    // the NOTIF_PERM_REQUEST code.
                    requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), MainActivity.NOTIF_PERM_REQUEST)
                }

                2 -> {
                    // When battery use is already unrestricted, nothing is shown.
                    if (!isBatteryUnrestricted()) {
                        // If the resource lookup throws, the value falls back to false, which
                        // sends control down the direct-request path.
                        val prefersSettings = try {
                            resources.getBoolean(R.bool.pref_battery_settings)
                        } catch (e: Exception) {
                            false
                        }
                        if (prefersSettings) {
                            // The settings path opens the global optimization list first and falls
                            // back to this app's details page. A failure there is ignored.
                            try {
                                startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                            } catch (e: Exception) {
                                try { startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))) } catch (e2: Exception) { }
                            }
                        } else {
                            try {
                                // This asks for an exemption for this package directly. If it
                                // fails, the list screen is tried next and then the app details
                                // page, and the last failure is swallowed.
                                startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName")))
                            } catch (ex: Exception) {
                                try { startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) } catch (e2: Exception) {
                                    try { startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))) } catch (e3: Exception) { }
                                }
                            }
                        }
                    }
                }

                3 -> {
                    val webId = getString(R.string.default_web_client_id)
                    // A client id with this prefix ends sign-in at once with an
                    // operation-not-allowed result, and no provider is called.
                    if (webId.startsWith("BURAYA")) {
                        notifyGoogleAuthDone(null, "auth/operation-not-allowed")
                    } else {
                        val googleIdOption = GetSignInWithGoogleOption.Builder(webId).build()
                        val options = ArrayList<CredentialOption>()
                        options.add(googleIdOption)
                        val credentialOptions = options.toList()
                        val request = GetCredentialRequest(credentialOptions)
                        val cancellationSignal = CancellationSignal()
                        // The main executor makes the provider deliver results to the callback on
                        // the main thread.
                        val executor = mainExecutor
                        val callback = GoogleSignInCallback(4, this)
                        val providerFactory = CredentialProviderFactory(this)

                        // Pick a credential provider for the request
                        var provider: CredentialProvider?
                        if (!request.equals("androidx.credentials.TYPE_CLEAR_RESTORE_CREDENTIAL")) {
                            // On SDK 34 and above, the framework provider is used when it is
                            // available on the device, and otherwise the factory's best available
                            // provider. Lower SDKs always go to the best available provider.
                            val sdkInt = Build.VERSION.SDK_INT
                            if (sdkInt >= 34) {
                                val frameworkProvider = CredentialProviderFrameworkImpl(providerFactory.context)
                                provider = if (frameworkProvider.isAvailableOnDevice()) frameworkProvider else null
                                if (provider == null) {
                                    provider = providerFactory.getBestAvailableProvider()
                                }
                            } else if (sdkInt <= 33) {
                                provider = providerFactory.getBestAvailableProvider()
                            } else {
                                provider = null
                            }
                        } else {
                            provider = providerFactory.getBestAvailableProvider()
                        }

                        // With no provider, the error is sent to the same callback rather than
                        // thrown, so the callback still gets a result.
                        if (provider == null) {
                            callback.onError(GetCredentialProviderConfigurationException("getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added",
                                ))
                        } else {
                            provider.onGetCredential(this, request, cancellationSignal, executor, callback)
                        }
                    }
                }
                else -> MainActivity.requestNotificationPermission(activity)
            }
        }
    }
}
