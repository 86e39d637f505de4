package jalralio.searticulo;

/**
 * The articles module of the larger program; here only its class name is read, as the module key
 * of a permission.
 */
public class PArticulos {
}
