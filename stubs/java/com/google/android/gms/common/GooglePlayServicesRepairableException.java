// Stand-in for Google Play services' exception for a Play services install that needs repair.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
