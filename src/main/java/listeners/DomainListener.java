package listeners;

/**
 * Receives the panel's current domain.
 */
public interface DomainListener {
    void onDomainCheck(String domain);
}
