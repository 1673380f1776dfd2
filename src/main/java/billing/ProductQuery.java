package billing;

/** The game's product-details query (JSON): product ids and, for each, its type. */
public class ProductQuery {
    public String[] productIds;
    public String[] productTypes;
}
