/*
 * Five log levels from DEBUG to QUIET, each given its own name as label.
 */
package unnamed;

public enum LogLevel { DEBUG("DEBUG"), INFO("INFO"), WARNING("WARNING"), ERROR("ERROR"), QUIET("QUIET");

    LogLevel( String label )
    {
    }
}
