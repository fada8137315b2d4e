// Stand-in for the Firebase data-collection setting (internal to firebase-common; see FirebaseApp).
package com.google.firebase.internal;

/**
 * Fixed true here; Firebase reads this setting from stored preferences and manifest metadata.
 */
public final class DataCollectionConfigStorage {
    /** Automatic data collection on. */
    public boolean dataCollectionDefaultEnabled = true;
}
