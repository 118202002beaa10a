package com.weltedex.common.tool.tcptool;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ServiceSocketTest {

    @Test(timeout = 10000)
    public void echoesOneMessageBehindItsLengthThenCloses() throws Exception {
        try (ServerSocket ss = new ServerSocket(0);
             Socket client = new Socket("localhost", ss.getLocalPort())) {
            new ServiceSocket(ss.accept()).start();
            client.getOutputStream().write("0005hello".getBytes());
            assertEquals("0005hello", new String(client.getInputStream().readAllBytes()));
        }
    }
}
