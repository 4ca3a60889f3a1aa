package unnamed;

import com.raldador.templatesdk.re.core.EvolutionLog;

/**
 * The view renderer's log, written at the template SDK's error level.
 */
public final class RenderLog {

    public static void log(String message) {
        EvolutionLog.error(message);
    }
}
