/*
 * Declares an empty package-private class that has no members.
 */
package com.zenvonia.om.queryform;

class RequestQueue {
}
