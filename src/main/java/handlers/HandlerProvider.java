package handlers;

/** A type that provides handlers; AdUnitViewHandlerSource extends it with its map of ad-unit view handlers. */
public interface HandlerProvider {
}
