// Stand-in for the in-app billing library's Constants (com.anjlab.android.iab.v3): the one
// response code the app compares with (Play's "user cancelled").
package com.anjlab.android.iab.v3;

public class Constants {
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
}
