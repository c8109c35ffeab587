/*
 * Drives the reader's authentication commands against CardReaderStandin over a BLE connection,
 * then checks the bytes the commands pack and the lengths they refuse. The first test runs
 * make-data, check-data, certified and public-key authentication in turn on one open connection.
 * Before connecting, the reader is given a host RSA public key, so the session key it returns can
 * only be read with the private half kept here. Expected values are computed with
 * CardReaderStandin's own tdes helper and AUTH_KEY, and tearDown stops the reader so the next test
 * can start it again.
 */
package com.newland.me.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.security.AuthDataMode;
import com.newland.mtype.module.common.security.AuthenticationResult.ResultCode;
import com.newland.mtype.module.common.security.AuthenticationType;
import com.newland.mtype.module.common.security.CertifiedModel;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.ble.BleConnParams;
import com.newland.mtypex.ble.BleDeviceConnector;
import com.newland.mtypex.channel.DeviceChannelConfig;
import com.newland.mtypex.connection.DeviceConnection;
import com.newland.mtypex.protocol.AbstractResponse;
import com.prinerel.amh.reader.CardReaderStandin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class SecurityCommandsTest {

    /**
     * Each test class uses its own MAC, so a reader left running by another class is not the one
     * reached here.
     */
    private static final String MAC = "00:11:22:33:44:66";

    @After
    public void tearDown() {
        CardReaderStandin.stop();
    }

    /**
     * Pads data with zero bytes up to a multiple of 8 before encrypting, because TDES works on
     * 8-byte blocks: 10 bytes become (10 + 7) / 8 * 8 = 16, and 18 become 24.
     */
    private static byte[] tdes(byte[] key, byte[] data) {
        return CardReaderStandin.tdes(Cipher.ENCRYPT_MODE, key, Arrays.copyOf(data, (data.length + 7) / 8 * 8));
    }

    @Test
    public void readerAuthenticatesWithTheThreeAuthCommands() throws Exception {
        // The shadow Bluetooth adapter must be enabled before the reader starts and the connector
        // opens, or the connection cannot be made.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CardReaderStandin reader = CardReaderStandin.start(MAC, "ME30-0002", true);
        KeyPair host = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        reader.setPublicKey(host.getPublic());
        DeviceConnection conn = new BleDeviceConnector(new DeviceChannelConfig())
                .openConnection(RuntimeEnvironment.getApplication(), new BleConnParams(MAC));
        byte[] data = ISOUtils.hex2byte("31323334353637383930");
        byte[] random = ISOUtils.hex2byte("0102030405060708");

        AuthCommand.AuthResponse made = conn.execute(new AuthCommand(AuthenticationType.MAKE_DATA, AuthDataMode.ECB_TDES,
                8, 1, null, data, random), 5, TimeUnit.SECONDS);
        assertEquals(ResultCode.SUCCESS, made.getResultCode());
        // Builds the 18-byte data-then-random input, padded to 24 by tdes; MAKE_DATA must return
        // exactly the first 8 bytes of that ciphertext.
        byte[] both = Arrays.copyOf(data, data.length + random.length);
        System.arraycopy(random, 0, both, data.length, random.length);
        assertArrayEquals(Arrays.copyOf(tdes(CardReaderStandin.AUTH_KEY, both), 8), made.getResultData());

        // Eight zero bytes do not match what the reader computes for data and random, so the check
        // must come back CHECK_FAILED, not an exception.
        AuthCommand.AuthResponse checked = conn.execute(new AuthCommand(AuthenticationType.CHECK_DATA, AuthDataMode.ECB_TDES,
                0, 1, null, new byte[8], random), 5, TimeUnit.SECONDS);
        assertEquals(ResultCode.CHECK_FAILED, checked.getResultCode());

        CertifiedAuthCommand.CertifiedAuthResponse certified = conn.execute(
                new CertifiedAuthCommand(CertifiedModel.SYMMETRIC, data), 5, TimeUnit.SECONDS);
        assertArrayEquals(tdes(CardReaderStandin.AUTH_KEY, data), certified.getAuthData());
        assertEquals("N7NL10012345", new String(certified.getAdditionalData(), StandardCharsets.US_ASCII));

        PublicKeyAuthCommand.PublicKeyAuthResponse pk = conn.execute(new PublicKeyAuthCommand((byte) 0x02, 1, 16, 1),
                5, TimeUnit.SECONDS);
        assertEquals(ResultCode.SUCCESS, pk.getResultCode());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, host.getPrivate());
        byte[] sessionKey = rsa.doFinal(pk.getResultData());
        // The check value must be the recovered session key's TDES encryption of eight zero bytes,
        // which proves the RSA decryption gave the right key.
        assertArrayEquals(tdes(sessionKey, new byte[8]), pk.getCheckValue());
        conn.close();
    }

    @Test
    public void fieldsGoOutInIndexOrderWithinTheirLengths() {
        // Expected layout after the leading F104: type 02, mode 03, then 08 and 03 as single
        // bytes. Each byte field follows with a two-byte length: the key as 0001 11, the data as
        // 0002 2233, and the null random as an empty 0000.
        byte[] packed = new AuthCommand(AuthenticationType.CHECK_DATA, AuthDataMode.PRIVATE_KEY, 8, 3,
                new byte[]{0x11}, new byte[]{0x22, 0x33}, null).pack();
        assertEquals("F104" + "02" + "03" + "08" + "03" + "000111" + "00022233" + "0000", ISOUtils.hexString(packed));

        try {
            // A 33-byte work key is longer than its field allows, so pack must throw instead of
            // truncating.
            new AuthCommand(AuthenticationType.MAKE_DATA, AuthDataMode.ECB_TDES, 8, 1, new byte[33], null, null).pack();
            fail("33-byte work key accepted");
        } catch (DeviceInvokeException expected) {
        }
        try {
            // The index is packed into one byte, so 256 (one past 255) must be refused.
            new PublicKeyAuthCommand((byte) 2, 256, 16, 1).pack();
            fail("index 256 packed into one byte");
        } catch (DeviceInvokeException expected) {
        }
        try {
            // The certified command refuses ASYMMETRIC in its constructor, before any packing.
            new CertifiedAuthCommand(CertifiedModel.ASYMMETRIC, new byte[8]);
            fail("asymmetric mode accepted");
        } catch (DeviceInvokeException expected) {
        }
        // a fixed-length field shorter than its length is refused when parsed
        try {
            AbstractResponse.unpack(PublicKeyAuthCommand.PublicKeyAuthResponse.class,
                    ISOUtils.hex2byte("F105" + "00" + "3030" + "0000" + "01020304"));
            fail("4-byte check value accepted");
        } catch (DeviceInvokeException expected) {
        }
    }
}
