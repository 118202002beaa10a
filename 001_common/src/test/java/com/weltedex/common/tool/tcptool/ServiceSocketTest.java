/*
 * Checks that ServiceSocket, given an accepted connection, reads one length-prefixed message,
 * writes it back unchanged and closes the socket. readAllBytes returns only at end of stream, so a
 * missing close fails by the ten-second timeout.
 */
package com.weltedex.common.tool.tcptool;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ServiceSocketTest {

    @Test(timeout = 10000)
    public void echoesOneMessageBehindItsLengthThenCloses() throws Exception {
        // "0000" is an empty message, answered the same way.
        for (String message : new String[]{"0005hello", "0000"}) {
            try (ServerSocket ss = new ServerSocket(0);
                 Socket client = new Socket("localhost", ss.getLocalPort())) {
                new ServiceSocket(ss.accept()).start();
                client.getOutputStream().write(message.getBytes());
                assertEquals(message, new String(client.getInputStream().readAllBytes()));
            }
        }
    }
}
