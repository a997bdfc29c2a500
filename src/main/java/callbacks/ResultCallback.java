/*
 * Argument-free callback; MainDataFragment opens the template list from its onResult.
 */
package callbacks;

public interface ResultCallback
{
    void onResult();
}
