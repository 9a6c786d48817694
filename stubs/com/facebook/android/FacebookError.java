// Stand-in for the Facebook SDK's FacebookError: a plain exception, so that the app builds and runs
// without Facebook's sign-in service.
package com.facebook.android;

public class FacebookError extends Exception {
}
