// Replacement for the Slidr library's handle (not served): what Slidr.attach answers.
package com.r0adkll.slidr.model;

public interface SlidrInterface {
}
