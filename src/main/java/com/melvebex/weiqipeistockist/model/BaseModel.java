/*
 * Empty superclass that the model classes extend; it adds no fields or methods.
 */
package com.melvebex.weiqipeistockist.model;

public class BaseModel  {
}
