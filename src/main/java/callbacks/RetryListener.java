/*
 * Single-method callback that hands an int request code to onRetry.
 */
package callbacks;

public interface RetryListener
{
    void onRetry(int requestCode);
}
