package unnamed;

/**
 * Base type of the jobs EventQueue holds: image loaders and the items that receive their images.
 */
public abstract class Action {
}
