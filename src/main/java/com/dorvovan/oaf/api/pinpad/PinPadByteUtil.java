/*
 * Serializes key-loading and encryption requests into the byte arrays sent to a PIN pad. Each
 * static method first sizes the array from the entity's data lengths. It then writes one-byte
 * codes, lengths from ByteUtils.int2BCDByteArray and raw data in a fixed order, so the size sum
 * and the write order must change together. Where enums appear they map the same way: DES
 * algorithm mode gives 1; PIN, MAC and TD key types give 1, 2 and 3; other values give 0. No state
 * is kept between calls.
 */
package com.dorvovan.oaf.api.pinpad;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class PinPadByteUtil {


    /**
     * Layout: owner, algorithm ID, an optional byte holding getDecMKeyDes (left out only when that
     * value is 100), two length bytes, then the key text. Example: 16 text bytes give 20 bytes
     * when the value is 100, otherwise 21.
     */
    public static byte[] masterKeyToBytes(MasterKeyInner entity){
        byte[] ret;
        int count = 0;
        int totalLength = 1/*mKeyOwner*/
                + 1 /*mKeyAlgorithmID*/
                + 2/*len*/
                + entity.getText().length/*data*/;
        if(entity.getDecMKeyDes() != 100){
            totalLength+=1;
        }
        ret = new byte[totalLength];

        ret[count++] = (byte) entity.getOwner();//1byte
        ret[count++] = (byte) entity.getAlgorithmID();//1byte
        if (entity.getDecMKeyDes() != 100) {
            ret[count++] = (byte)(entity.getDecMKeyDes());//1byte
        }

        byte [] lenByte = ByteUtils.int2BCDByteArray(entity.getText().length);
        ret[count++] = lenByte[0];//2byte
        ret[count++] = lenByte[1];//2byte

        System.arraycopy(entity.getText(), 0, ret, count, entity.getText().length);//data
        return ret;

    }

    /**
     * Layout: owner, algorithm ID, a byte holding getDecMKeyIdx, two length bytes, the key text, a
     * one-byte plain length of keyData, then keyData itself. Example: 16 text bytes and 8 key
     * bytes give 2 + 1 + 2 + 16 + 1 + 8 = 30 bytes.
     */
    public static byte[] encMasterKeyToBytes(MasterKeyInner encEntity, byte[] keyData){
        byte[] ret;
        int count = 0;
        int totalLength = 1/*mKeyOwner*/
                + 1/*mKeyAlgorithmID*/
                + 2;/*len*/
        totalLength += encEntity.getText().length;/*data*/
        totalLength += 1;/*enLen*/
        totalLength += keyData.length;/*enData*/
        // A value concatenated with "" is never an empty string, so this test passes and the index
        // byte is always counted and written.
        if (TextUtils.isEmpty(encEntity.getDecMKeyDes() + "") == false) {
            totalLength += 1;
        }
        ret = new byte[totalLength];

        ret[count++] = (byte) encEntity.getOwner();//1byte
        ret[count++] = (byte) encEntity.getAlgorithmID();//1byte
        if (!TextUtils.isEmpty(encEntity.getDecMKeyDes() + "")) {
            ret[count++] = (byte) encEntity.getDecMKeyIdx();//1byte
        }
        byte [] lenByte = ByteUtils.int2BCDByteArray(encEntity.getText().length);//2byte
        ret[count++] = lenByte[0];//2byte
        ret[count++] = lenByte[1];//2byte
        System.arraycopy(encEntity.getText(), 0, ret, count, encEntity.getText().length);//data
        count += encEntity.getText().length;//data

        // The keyData length is a single plain byte, unlike the two-byte text length, so it must
        // fit in one byte.
        ret[count++] = (byte) keyData.length;//1byte enLen
        System.arraycopy(keyData, 0, ret, count, keyData.length);//data
        count += keyData.length;//data

        return ret;
    }

    /**
     * Output is a keyOwner byte, a key-count byte, then one record for each of at most the first
     * three keys. A record holds the master key index when it is not -1, then key type, algorithm
     * mode, a length byte with the key data, and a length byte with the check value. Example:
     * index 1, a 16-byte key and a 4-byte check give 1 + 1 + 1 + 2 + 16 + 4 = 25 bytes, so one key
     * yields 27 in all.
     */
    public static byte[] workingKeyToBytes(int keyOwner, List<WorkingKeyEntity> wKeyList){
        List<byte[]> list = new ArrayList<>();
        byte[] ret;
        int dataLen = 2; // storageArea + keyNum
        int index =0;
        // At most three keys are encoded, and the count byte below says how many.
        for(int i=0; i<Math.min(wKeyList.size(),3); i++) {
            int keyLen;
            WorkingKeyEntity key = wKeyList.get(i);
            byte[] retWK;
            int keyType;
            switch (key.getwKeyType()) {
                case PINKEY:
                    keyType = 1;
                    break;
                case MACKEY:
                    keyType = 2;
                    break;
                case TDKEY:
                    keyType = 3;
                    break;
                default:
                    keyType = 0;
                    break;
            }
            int desAlgMode;
            switch (key.getDesAlgMode()){
                case DES:
                    desAlgMode = 1;
                    break;
                case NONE:
                    // With no algorithm mode set, an 8-byte key is marked as DES (1) and any other
                    // length as 0; desByWKeyToBytes applies the same rule to its data.
                    if (key.getData().length == 8) {
                        desAlgMode = 1;
                    } else {
                        desAlgMode = 0;
                    }
                    break;
                default:
                    desAlgMode =0;
                    break;
            }

            if (key.getmKeyIndex() != -1) {
                keyLen = 1 + 1 + 1 + 2 + key.getData().length + key.getCheckValue().length;
            } else {
                keyLen = 1 + 1 + 2 + key.getData().length + key.getCheckValue().length;
            }

            dataLen += keyLen;
            retWK = new byte[keyLen];
            int count = 0;
            if (key.getmKeyIndex() != -1) {
                retWK[count++] = (byte) key.getmKeyIndex();//1byte
            }
            retWK[count++] = (byte)(keyType);//1byte
            retWK[count++] = (byte)desAlgMode;//1byte

            byte [] lenByte = ByteUtils.int2BCDByteArray(key.getData().length);
            byte [] checlLenByte = ByteUtils.int2BCDByteArray(key.getCheckValue().length);
            // Only the second byte of each two-byte length encoding is written, matching the
            // single length byte counted for each in keyLen.
            retWK[count++] = lenByte[1];
            System.arraycopy(key.getData(), 0, retWK, count, key.getData().length);//keyLen
            count += key.getData().length;//keyLen

            retWK[count++] = checlLenByte[1];
            System.arraycopy(key.getCheckValue(), 0, retWK, count, key.getCheckValue().length);//verifyLen
            count += key.getCheckValue().length;//verifyLen
            // index always equals the list size here, so records are appended in input order.
            list.add(index,retWK);
            index++;

        }

        ret = new byte[dataLen];

        //compound storageArea
        index = 0;
        ret[index++] = (byte)keyOwner;
        //compound keysNum
        ret[index++] = (byte)Math.min(wKeyList.size(), 3);

        //compound keyData
        for (byte[] item : list) {
            System.arraycopy(item, 0, ret, index, item.length);
            index += item.length;
        }
        return ret;
    }


    /**
     * Example: 8 data bytes give a 13-byte array, with the data starting at offset 5.
     */
    public static byte[] encryptByMKeyToBytes(EncryptionEntity entity){
        byte[] ret;

        ret = new byte[1+1+1+2+entity.getData().length];
        byte[] dataLenByte;

        dataLenByte = ByteUtils.int2BCDByteArray(entity.getData().length); //Des加解密计算数据的字节长度
        byte desMode;
        switch(entity.getDesAlgorithmModeEnum()){
            case DES:
                desMode = 1;
                break;
            default:
                desMode = 0;
                break;
        }
        ret[0] = (byte)entity.getKeyIndex();//一个字节，矩阵密钥索引
        ret[1] = 0;//一个字节，固定为0x00
        ret[2] = desMode;//一个字节，DES为1，其它为0
        ret[3] = dataLenByte [0];//两个字节数据长度
        ret[4] = dataLenByte [1];
        System.arraycopy(entity.getData(), 0, ret, 5, entity.getData().length);//数据内容
        return ret;
    }

    /**
     * Layout: direction (1 to decrypt, else 0), algorithm mode, key type, key index, the whole
     * initial vector, two length bytes, then the data. No byte records the vector length. Example:
     * an 8-byte vector and 16 data bytes give 4 + 8 + 2 + 16 = 30 bytes.
     */
    public static byte[] desByWKeyToBytes(EncryptionEntity entity){

        byte[] ret;
        ret = new byte[1+1+1+1+entity.getInitVector().length+2+entity.getData().length];
        byte[] dataLenByte;
        dataLenByte = ByteUtils.int2BCDByteArray(entity.getData().length); //Des加解密计算数据的字节长度
        byte desMode;
        switch (entity.getDesModeEnum()) {
            case DECRYPT:
                desMode = 1;
                break;
            default:
                desMode = 0;
                break;
        }

        byte desAlgMode;
        switch (entity.getDesAlgorithmModeEnum()){
            case DES:
                desAlgMode = 1;
                break;
            case NONE:
                if (entity.getData().length == 8) {
                    desAlgMode = 1;
                } else {
                    desAlgMode = 0;
                }
               break;
            default:
                desAlgMode =0;
                break;
        }

        int keyType;
        switch (entity.getwKeyType()) {
            case PINKEY:
                keyType = 1;
                break;
            case MACKEY:
                keyType = 2;
                break;
            case TDKEY:
                keyType = 3;
                break;
            default:
                keyType = 0;
                break;
        }
        ret[0] = desMode;//一个字节
        ret[1] = desAlgMode;//一个字节
        ret[2] = (byte)keyType;
        ret[3] = (byte)entity.getKeyIndex();//一个字节
        System.arraycopy(entity.getInitVector(), 0, ret, 4, entity.getInitVector().length);
        // Everything after the vector shifts by its length, so the length bytes start at 4 plus
        // the vector length.
        int count = 4 + entity.getInitVector().length;
        ret[count++] = dataLenByte [0];//两个字节数据长度
        ret[count++] = dataLenByte [1];

        System.arraycopy(entity.getData(), 0, ret, count, entity.getData().length);//数据内容
        return ret;
    }
}
