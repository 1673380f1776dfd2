package ads.unit;

import java.util.Map;

import handlers.HandlerProvider;

/**
 * Provides a map of ad unit view handlers.
 */
public interface AdUnitViewHandlerSource extends HandlerProvider {
    Map getAdUnitViewHandlers();
}
