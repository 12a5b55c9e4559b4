package com.garrato;

/**
 * MainHandler 0xe only constructs one; nothing in the code says more, so it does nothing.
 */
final class ServerTask {
}
