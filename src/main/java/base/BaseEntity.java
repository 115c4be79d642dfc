package base;

import java.io.Serializable;

/** Base of the server's JSON entities. */
public abstract class BaseEntity implements Serializable {
}
