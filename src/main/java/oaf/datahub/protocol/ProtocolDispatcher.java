/*
 * Turns each device reply into a typed result object and broadcasts it on the default EventBus. An
 * incoming PacketEvent carries a command code and reply bytes. onEventBackgroundThread matches the
 * first two bytes of the code against the PackageUtils command constants and either builds the
 * result inline or hands the bytes to a private post helper. The static isApiLibrary flag, set
 * through setApiLibrary, is shared by every instance and picks between two families of result
 * types. Some commands are posted in only one mode, and some post the same type in both.
 */
package oaf.datahub.protocol;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.EmvResult;
import com.dorvovan.oaf.api.cardReader.CardInfoEntity;
import com.dorvovan.oaf.api.common.APIResultEntity;
import com.dorvovan.oaf.api.display.DisplayMultiLineResult;
import com.dorvovan.oaf.api.display.DisplayQRCodeResult;
import com.dorvovan.oaf.api.emv.ICCardWriteResultEntity;
import com.dorvovan.oaf.api.emv.SetTlvResultEntity;
import com.dorvovan.oaf.api.iccard.ApduResultEntity;
import com.dorvovan.oaf.api.iccard.ICCardStateEntity;
import com.dorvovan.oaf.api.iccard.IcTrackInfoEntity;
import com.dorvovan.oaf.api.iccard.PowerOnResultEntity;
import com.dorvovan.oaf.api.pinpad.AuthInfoEntity;
import com.dorvovan.oaf.api.pinpad.CalculationMacEntity;
import com.dorvovan.oaf.api.pinpad.DeviceTwentyOneEntity;
import com.dorvovan.oaf.api.pinpad.InputAmountEntity;
import com.dorvovan.oaf.api.pinpad.InputPinEntity;
import com.dorvovan.oaf.api.pinpad.InputTextEntity;
import com.dorvovan.oaf.api.printer.PrinterResultEntity;
import com.dorvovan.oaf.api.storage.DeleteRecordEntity;
import com.dorvovan.oaf.api.storage.ResultRecordEntity;
import com.dorvovan.oaf.api.storage.WriteRecordEntity;
import com.dorvovan.oaf.api.terminal.BatteryInfoEntity;
import com.dorvovan.oaf.api.terminal.DateTimeEntity;
import com.dorvovan.oaf.api.terminal.ResultUpdateAppFirmwareEntity;
import com.dorvovan.oaf.api.terminal.ResultVarL0Entity;
import com.dorvovan.oaf.api.terminal.SetTerminalInfoEntity;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;
import com.dorvovan.oaf.api.terminal.TerminalTradeEntity;
import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.CheckCardError;
import com.dorvovan.oaf.card.ICCardState;
import com.dorvovan.oaf.card.IcTrackInfo;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.Result0LLVar;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import com.dorvovan.oaf.card.ResultVar;
import com.dorvovan.oaf.device.AuthInfo;
import com.dorvovan.oaf.device.BatteryInfo;
import com.dorvovan.oaf.device.BtOp;
import com.dorvovan.oaf.device.DateTime;
import com.dorvovan.oaf.device.DeviceInfo;
import com.dorvovan.oaf.device.EchoInfo;
import com.dorvovan.oaf.device.HWVer;
import com.dorvovan.oaf.device.ResultUpdateAppFirmware;
import com.dorvovan.oaf.device.ResultVarL0;
import com.dorvovan.oaf.device.Ryx_ResultVar;
import com.dorvovan.oaf.device.SetSNResult;
import com.dorvovan.oaf.device.ShowMultiLineResult;
import com.dorvovan.oaf.jf_card.EncryptIcDataResult;
import com.dorvovan.oaf.jf_card.ReadCardResult;
import com.dorvovan.oaf.jf_card.ReadTerminalResult;
import com.dorvovan.oaf.key.CheckKeyResult;
import com.dorvovan.oaf.key.DeviceTwentyOne;
import com.dorvovan.oaf.key.Result1LLVar;
import com.dorvovan.oaf.peripheral.ResultInputAmount;
import com.dorvovan.oaf.peripheral.ResultInputPIN;

import de.greenrobot.event.EventBus;

public class ProtocolDispatcher {
    /**
     * Read on every dispatch and written only by setApiLibrary, so a change applies from the next
     * packet on. True selects the types from the api packages and EmvResult, false selects the
     * older card, device, key and peripheral types.
     */
    private static boolean isApiLibrary = false;    //用主机api库或旧库

    /**
     * EventBus 2 calls a subscriber method with this name off the posting thread, so every post
     * below happens on a background thread. Only bytes 0 and 1 of the instruction are compared, so
     * it must hold at least two bytes. The first matching branch wins, and an unmatched code posts
     * nothing.
     */
    public void onEventBackgroundThread(PacketEvent evt) {
        byte[] instruction = evt.getInstruction();
        byte[] data = evt.getReceiveData();
        // Both arrays are logged as spaced hex before any branch runs, so a reply that nothing
        // handles still shows up in the debug log.
        LogUtils.debug("get instruction:{}", ByteUtils.byteArray2HexStringWithSpace(instruction));
        LogUtils.debug("get receiveData:{}", ByteUtils.byteArray2HexStringWithSpace(data));
        LogUtils.debug("is_api_library:{}", isApiLibrary);
        // This is the card-check reply. Both helpers read its first byte as a card type code, but
        // they differ in how errors are reported.
        if (instruction[0] == PackageUtils.CMD_CARD_CHECK[0] && instruction[1] == PackageUtils.CMD_CARD_CHECK[1]) {
            if (isApiLibrary) {
                // In API mode every outcome, errors included, arrives as a CardInfoEntity.
                postCardInfo(data);
            } else {
                // In legacy mode errors arrive as CheckCardError and successful reads as
                // MagCardInfo.
                postMagCardResult(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_ICC_GET_STATE[0] && instruction[1] == PackageUtils.CMD_ICC_GET_STATE[1]) {
            if (isApiLibrary) {
                // The API entity parses the raw bytes itself, while legacy mode goes through a
                // helper that does the same with ICCardState.
                EventBus.getDefault().post(new ICCardStateEntity(data));
            } else {
                postIcCardState(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_ICC_POWER_ON[0] && instruction[1] == PackageUtils.CMD_ICC_POWER_ON[1]) {
            if (isApiLibrary) {
                EventBus.getDefault().post(new PowerOnResultEntity(data));
            } else {
                postPowerOnResult(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_ICC_SEND_APDU[0] && instruction[1] == PackageUtils.CMD_ICC_SEND_APDU[1]) {
            if (isApiLibrary) {
                EventBus.getDefault().post(new ApduResultEntity(data));
            } else {
                postApduResult(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_GET_HW_VER[0] && instruction[1] == PackageUtils.CMD_GET_HW_VER[1]) {
            // A hardware-version reply is handled only in legacy mode. In API mode it is logged
            // above and then dropped.
            if (!isApiLibrary) {
                postHwVer(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_GET_BAT[0] && instruction[1] == PackageUtils.CMD_GET_BAT[1]) {
            // Both helpers parse the reply in the same way and differ only in the type they post.
            if (isApiLibrary) {
                postBatteryInfoEntity(data);
            } else {
                postBatteryInfo(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_DEVICE_GET_INFO[0] && instruction[1] == PackageUtils.CMD_DEVICE_GET_INFO[1]) {
            if (isApiLibrary) {
                EventBus.getDefault().post(new TerminalInfoEntity(data));
            } else {
                postDeviceInfo(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_SET_SN[0] && instruction[1] == PackageUtils.CMD_SET_SN[1]) {
            // A set-SN reply is turned into a result only in legacy mode.
            if (!isApiLibrary) {
                postSetSnResult(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_ECHO[0] && instruction[1] == PackageUtils.CMD_ECHO[1]) {
            // Echo is one of the few commands handled the same way in both modes.
            postEchoInfo(data);
        } else if (instruction[0] == PackageUtils.CMD_AUTH[0] && instruction[1] == PackageUtils.CMD_AUTH[1]) {
            if (isApiLibrary) {
                EventBus.getDefault().post(new AuthInfoEntity(data));
            } else {
                postAuthInfo(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_OP_BT[0] && instruction[1] == PackageUtils.CMD_OP_BT[1]) {
            // A Bluetooth-operation reply is posted only in legacy mode.
            if (!isApiLibrary) {
                postBtOp(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_GET_DEVICE_TIME[0] && instruction[1] == PackageUtils.CMD_GET_DEVICE_TIME[1]) {
            if (isApiLibrary) {
                EventBus.getDefault().post(new DateTimeEntity(data));
            } else {
                postDateTime(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_CARD_IC_TRACK[0] && instruction[1] == PackageUtils.CMD_CARD_IC_TRACK[1]) {
            if (isApiLibrary) {
                // A parse failure here is reported as card type 17 on a CardInfoEntity rather than
                // as CheckCardError.
                postIcTrackInfoEntity(data);
            } else {
                postIcTrackInfo(data);
            }
        } else if (instruction[0] == PackageUtils.CMD_SHOW_MULTI_LINE[0] && instruction[1] == PackageUtils.CMD_SHOW_MULTI_LINE[1]) {
            if (isApiLibrary) {
                // The reply bytes are ignored here and the result is always true, so any reply to
                // this command counts as success.
                EventBus.getDefault().post(new DisplayMultiLineResult(true));
            } else {
                EventBus.getDefault().post(new ShowMultiLineResult(true));
            }
        } else if (instruction[0] == PackageUtils.CMD_TERMINAL_UPDATE_APP_FIRMWARE[0] && instruction[1] == PackageUtils.CMD_TERMINAL_UPDATE_APP_FIRMWARE[1]) {
            //通知主机更新完固件
            if (isApiLibrary) {
                // The raw reply is handed to the result type unparsed, and subscribers read the
                // outcome from it.
                EventBus.getDefault().post(new ResultUpdateAppFirmwareEntity(data));
            } else {
                EventBus.getDefault().post(new ResultUpdateAppFirmware(data));
            }
        } else if (instruction[0] == PackageUtils.CMD_DOWNLOAD_FILE[0] && instruction[1] == PackageUtils.CMD_DOWNLOAD_FILE[1]) {
            //获取字库
            if (isApiLibrary) {
                // The download-file reply becomes a ResultVarL0Entity in API mode or a ResultVarL0
                // in legacy mode.
                EventBus.getDefault().post(new ResultVarL0Entity(data));
            } else {
                EventBus.getDefault().post(new ResultVarL0(data));
            }
        } else if (instruction[0] == PackageUtils.CMD_TERMINAL_SET_PUBLIC_KEY[0] && instruction[1] == PackageUtils.CMD_TERMINAL_SET_PUBLIC_KEY[1]) {
            //设置公钥
            if (isApiLibrary) {
                // The replies carry a two-byte BCD length (format 2) after the state byte.
                EventBus.getDefault().post(new APIResultEntity(data, 2, APIResultEntity.InstructionEmum.SET_PUBLIC_KEY));
            } else {
                // The legacy type takes the same format value 2 and an instruction tag. Several
                // commands post Result1LLVar, so subscribers tell them apart by that tag.
                EventBus.getDefault().post(new Result1LLVar(data, 2, Result1LLVar.INSTRUCTION.SET_PUBLIC_KEY));
            }
        } else if (instruction[0] == PackageUtils.CMD_TERMINAL_SET_AID[0] && instruction[1] == PackageUtils.CMD_TERMINAL_SET_AID[1]) {
            //设置AID
            if (isApiLibrary) {
                // APIResultEntity is shared by many commands here, each marked with its own
                // InstructionEmum value.
                EventBus.getDefault().post(new APIResultEntity(data, 2, APIResultEntity.InstructionEmum.SET_AID));
            } else {
                EventBus.getDefault().post(new Result1LLVar(data, 2, Result1LLVar.INSTRUCTION.SET_AID));
            }
        } else if (instruction[0] == PackageUtils.CMD_DEVICE_UPDATE_MASTER_KEY[0] && instruction[1] == PackageUtils.CMD_DEVICE_UPDATE_MASTER_KEY[1]) {
            //更新MK\TDK\PB(数据)-新
            if (isApiLibrary) {
                // This is the newer master-key update. The encrypted variant below gets its own
                // tag, so the two replies stay distinct.
                EventBus.getDefault().post(new APIResultEntity(data, 2, APIResultEntity.InstructionEmum.UPDATE_MASTER_KEY));
            } else {
                EventBus.getDefault().post(new Result1LLVar(data, 2, Result1LLVar.INSTRUCTION.UPDATE_MASTER_KEY));
            }

        } else if (instruction[0] == PackageUtils.CMD_DEVICE_UPDATE_ENC_MASTER_KEY[0] && instruction[1] == PackageUtils.CMD_DEVICE_UPDATE_ENC_MASTER_KEY[1]) {
            //更新MK\TDK\PB(数据)
            if (isApiLibrary) {
                // The encrypted master-key update is tagged UPDATE_ENC_MASTER_KEY.
                EventBus.getDefault().post(new APIResultEntity(data, 2, APIResultEntity.InstructionEmum.UPDATE_ENC_MASTER_KEY));
            } else {
                EventBus.getDefault().post(new Result1LLVar(data, 2, Result1LLVar.INSTRUCTION.UPDATE_ENC_MASTER_KEY));
            }
        } else if (instruction[0] == PackageUtils.CMD_DEVICE_UPDATE_WORKING_KEY[0] && instruction[1] == PackageUtils.CMD_DEVICE_UPDATE_WORKING_KEY[1]) {
            //更新MK\SK\PB(数据)
            if (isApiLibrary) {
                // The working-key update reply has the same shape and is tagged
                // UPDATE_WORKING_KEY.
                EventBus.getDefault().post(new APIResultEntity(data, 2, APIResultEntity.InstructionEmum.UPDATE_WORKING_KEY));
            } else {
                EventBus.getDefault().post(new Result1LLVar(data, 2, Result1LLVar.INSTRUCTION.UPDATE_WORKING_KEY));
            }
        } else if (instruction[0] == PackageUtils.CMD_DEVICE_CHECK_MAC[0] && instruction[1] == PackageUtils.CMD_DEVICE_CHECK_MAC[1]) {
            //校验MAC数据
            EventBus.getDefault().post(new Result1LLVar(data, 2, Result1LLVar.INSTRUCTION.DEVICE_CHECK_MAC));
        } else if (instruction[0] == PackageUtils.CMD_DEVICE_SET_PK_CERTIFICATE[0] && instruction[1] == PackageUtils.CMD_DEVICE_SET_PK_CERTIFICATE[1]) {
            //设置PK证书(数据)
            EventBus.getDefault().post(new Result1LLVar(data, 2, Result1LLVar.INSTRUCTION.SET_PK_CERTIFICATE));
        } else if (instruction[0] == PackageUtils.CMD_DEVICE_DESBYTMSKEY[0] && instruction[1] == PackageUtils.CMD_DEVICE_DESBYTMSKEY[1]) {
            //使用TMS-TLK解密TMS-Key数据并加载
            if (isApiLibrary) {
                // The TMS key load reply uses the same shape as the key updates, tagged
                // DEVICE_DESBYTMSKEY.
                EventBus.getDefault().post(new APIResultEntity(data, 2, APIResultEntity.InstructionEmum.DEVICE_DESBYTMSKEY));
            } else {
                EventBus.getDefault().post(new Result1LLVar(data, 2, Result1LLVar.INSTRUCTION.DEVICE_DESBYTMSKEY));
            }
        } else if (instruction[0] == PackageUtils.CMD_PBOC_START_PBOC_OPTION[0] && instruction[1] == PackageUtils.CMD_PBOC_START_PBOC_OPTION[1]) {
            //启动Pboc流程
            if (isApiLibrary) {
                // The flag is set to false to mark this reply as the full PBOC flow. The QPBOC
                // branch posts the same type with true, so subscribers must check it.
                EmvResult entity = new EmvResult(data);
                entity.setQpboc(false);
                EventBus.getDefault().post(entity);
            } else {
                // Legacy mode posts a plain ResultVar. CMD_WRITE_PIN posts the same type, so a
                // ResultVar subscriber receives both replies.
                EventBus.getDefault().post(new ResultVar(data));
            }
        } else if (instruction[0] == PackageUtils.CMD_PBOC_SECOND_AUTHORIZE[0] && instruction[1] == PackageUtils.CMD_PBOC_SECOND_AUTHORIZE[1]) {
            //PBOC 二次授权
            if (isApiLibrary) {
                // The second-authorization reply becomes an ICCardWriteResultEntity in API mode or
                // a Result0LLVar in legacy mode.
                EventBus.getDefault().post(new ICCardWriteResultEntity(data));
            } else {
                EventBus.getDefault().post(new Result0LLVar(data));
            }
        } else if (instruction[0] == PackageUtils.CMD_TERMINAL_SET_ATTRIBUTE[0] && instruction[1] == PackageUtils.CMD_TERMINAL_SET_ATTRIBUTE[1]) {
            //TLV属性设置
            if (isApiLibrary) {
                // Unlike the other API results, SetTlvResultEntity takes no format argument.
                // Legacy mode still uses Result1LLVar with format 2.
                EventBus.getDefault().post(new SetTlvResultEntity(data));
            } else {
                EventBus.getDefault().post(new Result1LLVar(data, 2, Result1LLVar.INSTRUCTION.TERMINAL_SET_ATTRIBUTE));
            }
        } else if (instruction[0] == PackageUtils.CMD_TERMINAL_GET_ATTRIBUTE[0] && instruction[1] == PackageUtils.CMD_TERMINAL_GET_ATTRIBUTE[1]) {
            //获取TLV属性
            if (isApiLibrary) {
                // Both branches post the same APIResultEntity, so the get-attribute reply has one
                // type whatever the mode.
                EventBus.getDefault().post(new APIResultEntity(data, 2, APIResultEntity.InstructionEmum.GET_TERMINAL_ATTRIBUTE));
            } else {
                // This posts the API type even in legacy mode.
                EventBus.getDefault().post(new APIResultEntity(data, 2, APIResultEntity.InstructionEmum.GET_TERMINAL_ATTRIBUTE));
            }
        } else if (instruction[0] == PackageUtils.CMD_DEVICE_CALCULATION_MAC[0] && instruction[1] == PackageUtils.CMD_DEVICE_CALCULATION_MAC[1]) {
            //计算MAC
            if (isApiLibrary) {
                // A MAC calculation is posted as CalculationMacEntity or ResultCalculationMAC. The
                // check-MAC command above posts Result1LLVar in both modes.
                EventBus.getDefault().post(new CalculationMacEntity(data));
            } else {
                EventBus.getDefault().post(new ResultCalculationMAC(data));
            }
        } else if (instruction[0] == PackageUtils.CMD_PERIPHERAL_INPUT_PIN[0] && instruction[1] == PackageUtils.CMD_PERIPHERAL_INPUT_PIN[1]) {
            //输入密码(数据)---新
            if (isApiLibrary) {
                // The PIN entry reply becomes InputPinEntity in API mode or ResultInputPIN in
                // legacy mode.
                EventBus.getDefault().post(new InputPinEntity(data));
            } else {
                EventBus.getDefault().post(new ResultInputPIN(data));
            }
        } else if (instruction[0] == PackageUtils.CMD_PERIPHERAL_INPUT_MONEY[0] && instruction[1] == PackageUtils.CMD_PERIPHERAL_INPUT_MONEY[1]) {
            //输入金额(数据)
            if (isApiLibrary) {
                // The amount entry reply becomes InputAmountEntity in API mode or
                // ResultInputAmount in legacy mode.
                EventBus.getDefault().post(new InputAmountEntity(data));
            } else {
                EventBus.getDefault().post(new ResultInputAmount(data));
            }
        } else if (instruction[0] == PackageUtils.CMD_PERIPHERAL_INPUT_TEXT[0] && instruction[1] == PackageUtils.CMD_PERIPHERAL_INPUT_TEXT[1]) {
            //输入文字和数据(数据) - 新
            if (isApiLibrary) {
                // Both branches post InputTextEntity, so text input has a single result type in
                // either mode.
                EventBus.getDefault().post(new InputTextEntity(data));
            } else {
                EventBus.getDefault().post(new InputTextEntity(data));
            }
        } else if (instruction[0] == PackageUtils.CMD_CHECK_KEY[0] && instruction[1] == PackageUtils.CMD_CHECK_KEY[1]) {
            //查询密钥是否存在
            if (!isApiLibrary) {
                // The key-existence check is answered only in legacy mode.
                EventBus.getDefault().post(new CheckKeyResult(data));
            }
        } else if (instruction[0] == PackageUtils.CMD_PBOC_START_QPBOC_OPTION[0] && instruction[1] == PackageUtils.CMD_PBOC_START_QPBOC_OPTION[1]) {
            // There is no mode check here, so EmvResult is posted in both modes with the QPBOC
            // flag set to true.
            EmvResult entity = new EmvResult(data);
            entity.setQpboc(true);
            EventBus.getDefault().post(entity);
        } else if (instruction[0] == PackageUtils.CMD_GET_SN[0] && instruction[1] == PackageUtils.CMD_GET_SN[1]) {
            // The GET_SN command is posted with the tag GET_PSAMNO, and subscribers of
            // Ryx_ResultVar tell it apart from CMD_SET_MAC by that tag.
            EventBus.getDefault().post(new Ryx_ResultVar(data, Ryx_ResultVar.INSTRUCTION.GET_PSAMNO));
        } else if (instruction[0] == PackageUtils.CMD_SET_MAC[0] && instruction[1] == PackageUtils.CMD_SET_MAC[1]) {
            // The CMD_SET_MAC reply is posted with the tag GETMAC.
            EventBus.getDefault().post(new Ryx_ResultVar(data, Ryx_ResultVar.INSTRUCTION.GETMAC));
        } else if (instruction[0] == PackageUtils.CMD_WRITE_PIN[0] && instruction[1] == PackageUtils.CMD_WRITE_PIN[1]) {
            // This is the same ResultVar type the legacy PBOC start branch posts.
            EventBus.getDefault().post(new ResultVar(data));
        } else if (instruction[0] == PackageUtils.CMD_ENCRYPT_IC_DATA[0] && instruction[1] == PackageUtils.CMD_ENCRYPT_IC_DATA[1]) {
            //IC卡上电并读有效文件，返回数据包括转信息，卡号，卡后四位等(数据)- 老的
            EventBus.getDefault().post(new EncryptIcDataResult(data));
        } else if (instruction[0] == PackageUtils.CMD_ENCRYPT_IC_K200_DATA[0] && instruction[1] == PackageUtils.CMD_ENCRYPT_IC_K200_DATA[1]) {
            // The K200 variant posts the same EncryptIcDataResult as CMD_ENCRYPT_IC_DATA, and
            // nothing records which command produced it.
            EventBus.getDefault().post(new EncryptIcDataResult(data));
        } else if (instruction[0] == PackageUtils.CMD_100P_READ_CARD[0] && instruction[1] == PackageUtils.CMD_100P_READ_CARD[1]) {
            // The read-card and terminal-type results below are posted in either mode.
            EventBus.getDefault().post(new ReadCardResult(data));
        } else if (instruction[0] == PackageUtils.CMD_TERMINAL_TYPE[0] && instruction[1] == PackageUtils.CMD_TERMINAL_TYPE[1]) {
            EventBus.getDefault().post(new ReadTerminalResult(data));
        } else if (instruction[0] == PackageUtils.CMD_DEVICE_DATA_ENCRYANDDECRYPT[0] && instruction[1] == PackageUtils.CMD_DEVICE_DATA_ENCRYANDDECRYPT[1]) {
            //使用TDK加密或解密发送的数据
            if (isApiLibrary) {
                // Encrypt and decrypt replies share one command code, so the tag names both and
                // the direction is not recorded here.
                EventBus.getDefault().post(new APIResultEntity(data, 2, APIResultEntity.InstructionEmum.DATA_ENCRY_AND_DECRYPT));
            } else {
                EventBus.getDefault().post(new Result1LLVar(data, 2, Result1LLVar.INSTRUCTION.DATA_ENCRY_AND_DECRYPT));
            }
        } else if (instruction[0] == PackageUtils.CMD_RECORD_GET_RECORD[0] && instruction[1] == PackageUtils.CMD_RECORD_GET_RECORD[1]) {
            //内部档案查询
            EventBus.getDefault().post(new ResultRecordEntity(data));
        } else if (instruction[0] == PackageUtils.CMD_RECORD_WRITE_RECORD[0] && instruction[1] == PackageUtils.CMD_RECORD_WRITE_RECORD[1]) {
            //内部档案写入
            EventBus.getDefault().post(new WriteRecordEntity(data));
        } else if (instruction[0] == PackageUtils.CMD_RECORD_DELETE_RECRD[0] && instruction[1] == PackageUtils.CMD_RECORD_DELETE_RECRD[1]) {
            //删除内部档案
            EventBus.getDefault().post(new DeleteRecordEntity(data));
        } else if (instruction[0] == PackageUtils.CMD_PRINT_INIT[0] && instruction[1] == PackageUtils.CMD_PRINT_INIT[1]) {
            // The printer commands post PrinterResultEntity in either mode, with format 2 and an
            // INSTRUCTION tag that names the command.
            EventBus.getDefault().post(new PrinterResultEntity(data, 2, PrinterResultEntity.INSTRUCTION.CMD_PRINT_INIT));
        } else if (instruction[0] == PackageUtils.CMD_PRINT_INFO[0] && instruction[1] == PackageUtils.CMD_PRINT_INFO[1]) {
            EventBus.getDefault().post(new PrinterResultEntity(data, 2, PrinterResultEntity.INSTRUCTION.CMD_PRINT_INFO));
        } else if (instruction[0] == PackageUtils.CMD_PRINT_GET_STATE[0] && instruction[1] == PackageUtils.CMD_PRINT_GET_STATE[1]) {
            EventBus.getDefault().post(new PrinterResultEntity(data, 2, PrinterResultEntity.INSTRUCTION.CMD_PRINT_GET_STATE));
        } else if (instruction[0] == PackageUtils.CMD_PRINT_WRITE_CONTENT[0] && instruction[1] == PackageUtils.CMD_PRINT_WRITE_CONTENT[1]) {
            EventBus.getDefault().post(new PrinterResultEntity(data, 2, PrinterResultEntity.INSTRUCTION.CMD_PRINT_WRITE_CONTENT));
        } else if (instruction[0] == PackageUtils.CMD_PRINT_SET_SPACE_LINE[0] && instruction[1] == PackageUtils.CMD_PRINT_SET_SPACE_LINE[1]) {
            EventBus.getDefault().post(new PrinterResultEntity(data, 2, PrinterResultEntity.INSTRUCTION.CMD_PRINT_SET_SPACE_LINE));
        } else if (instruction[0] == PackageUtils.CMD_PRINT_SET_CONCENTRATION[0] && instruction[1] == PackageUtils.CMD_PRINT_SET_CONCENTRATION[1]) {
            EventBus.getDefault().post(new PrinterResultEntity(data, 2, PrinterResultEntity.INSTRUCTION.CMD_PRINT_SET_CONCENTRATION));
        } else if (instruction[0] == PackageUtils.CMD_GET_TWENTYONE_INFO[0] && instruction[1] == PackageUtils.CMD_GET_TWENTYONE_INFO[1]) {
            if (isApiLibrary) {
                // The length is passed separately and becomes 0 when data is null, so this call
                // does not read data.length on a null reply.
                EventBus.getDefault().post(new DeviceTwentyOneEntity(data, data == null ? 0 : data.length));
            } else {
                // Legacy mode posts DeviceTwentyOne with the same data and length arguments.
                EventBus.getDefault().post(new DeviceTwentyOne(data, data == null ? 0 : data.length));
            }
        } else if (instruction[0] == PackageUtils.CMD_SET_TERMINAL_INFO[0] && instruction[1] == PackageUtils.CMD_SET_TERMINAL_INFO[1]) {
            // Setting terminal info, reading terminal info and showing a QR code are answered only
            // in API mode. In legacy mode these replies are dropped.
            if (isApiLibrary) {
                EventBus.getDefault().post(new SetTerminalInfoEntity(data));
            }
        } else if (instruction[0] == PackageUtils.CMD_GET_TERMINAL_INFO[0] && instruction[1] == PackageUtils.CMD_GET_TERMINAL_INFO[1]) {
            if (isApiLibrary) {
                EventBus.getDefault().post(new TerminalTradeEntity(data));
            }
        } else if (instruction[0] == PackageUtils.CMD_DISPLAY_QRCODE[0] && instruction[1] == PackageUtils.CMD_DISPLAY_QRCODE[1]) {
            if (isApiLibrary) {
                EventBus.getDefault().post(new DisplayQRCodeResult(data));
            }
        }
    }

    private void postBtOp(byte[] receiveData) {
        // Only the first byte is used, so the reply must hold at least one byte. An empty array
        // makes this line throw.
        BtOp btOp = new BtOp(receiveData[0]);
        EventBus.getDefault().post(btOp);
    }

    private void postAuthInfo(byte[] receiveData) {
        AuthInfo authInfo = new AuthInfo(receiveData);
        EventBus.getDefault().post(authInfo);
    }

    private void postEchoInfo(byte[] receiveData) {
        EchoInfo echoInfo = new EchoInfo(receiveData);
        EventBus.getDefault().post(echoInfo);
    }

    private void postSetSnResult(byte[] receiveData) {
        SetSNResult setSNResult;
        // Success needs exactly one byte equal to 0. For example {0} gives true, while {1} or {0,
        // 0} give false.
        if (receiveData.length == 1 && receiveData[0] == 0) {
            setSNResult = new SetSNResult(true);
        } else {
            setSNResult = new SetSNResult(false);
        }
        EventBus.getDefault().post(setSNResult);
    }

    private void postDeviceInfo(byte[] receiveData) {
        DeviceInfo deviceInfo = new DeviceInfo(receiveData);
        EventBus.getDefault().post(deviceInfo);
    }

    private void postDateTime(byte[] receiveData) {
        DateTime dateTime = new DateTime(receiveData);
        EventBus.getDefault().post(dateTime);
    }

    private void postBatteryInfo(byte[] receiveData) {
        BatteryInfo batteryInfo = new BatteryInfo();
        // A valid reply is exactly three bytes: the first two are combined by ByteUtils.byte2int
        // into millivolts and the third is the state. Any other length posts mV 0 and state 1.
        if (receiveData.length == 3) {
            batteryInfo.setmV(ByteUtils.byte2int(receiveData[0], receiveData[1]));
            batteryInfo.setState(receiveData[2]);
        } else {
            batteryInfo.setmV(0);
            batteryInfo.setState(1);
        }
        EventBus.getDefault().post(batteryInfo);
    }

    private void postBatteryInfoEntity(byte[] receiveData) {
        BatteryInfoEntity batteryInfoEntity = new BatteryInfoEntity();
        // The same three-byte rule as postBatteryInfo applies, written into the API entity.
        if (receiveData.length == 3) {
            batteryInfoEntity.setmV(ByteUtils.byte2int(receiveData[0], receiveData[1]));
            batteryInfoEntity.setState(receiveData[2]);
        } else {
            batteryInfoEntity.setmV(0);
            batteryInfoEntity.setState(1);
        }
        EventBus.getDefault().post(batteryInfoEntity);
    }

    private void postHwVer(byte[] receiveData) {
        HWVer hwVer = new HWVer(receiveData);
        EventBus.getDefault().post(hwVer);
    }

    private void postApduResult(byte[] receiveData) {
        ApduResult result = new ApduResult(receiveData);
        EventBus.getDefault().post(result);
    }

    private void postPowerOnResult(byte[] receiveData) {
        PowerOnICCardBean powerOnICCardBean = new PowerOnICCardBean(receiveData);
        EventBus.getDefault().post(powerOnICCardBean);
    }

    private void postIcCardState(byte[] receiveData) {
        ICCardState iccardState = new ICCardState(receiveData);
        EventBus.getDefault().post(iccardState);
    }

    private void postMagCardResult(byte[] receiveData) {
        // The info object is built from the whole reply before the empty check and is reused by
        // most of the success cases below.
        MagCardInfo magCardInfo = new MagCardInfo(receiveData);
        if (receiveData.length == 0) {
            // An empty reply has no type byte, so it is reported with the same code 49 that the
            // device can also send.
            EventBus.getDefault().post(new CheckCardError((byte) 49));
            return;
        }

        // The byte is signed, so codes from 0x80 upward read as negative. Like any other unlisted
        // code, they match no case and post nothing.
        byte cardType = receiveData[0];
        switch (cardType) {
            case 0:
            case 16:
            case 17:
            // Codes 0, 16, 17 and 49 are passed through unchanged inside CheckCardError.
            case 49:
                EventBus.getDefault().post(new CheckCardError(cardType));
                break;
            case 1:
                // For codes 1 and 33 the object is posted as the constructor built it, with no
                // type override.
                EventBus.getDefault().post(magCardInfo);
                break;
            case 2:
                // For codes 2 and 4 the type is set explicitly before posting. For example, a
                // reply starting with 2 posts MagCardInfo with cardType 2.
                magCardInfo.setCardType(2);
                EventBus.getDefault().post(magCardInfo);
                break;
            case 4:
                magCardInfo.setCardType(4);
                EventBus.getDefault().post(magCardInfo);
                break;
            case 33:
                EventBus.getDefault().post(magCardInfo);
                break;
            case 65:
                // Code 65 posts a fresh MagCardInfo built from the same bytes instead of the one
                // built at the top.
                EventBus.getDefault().post(new MagCardInfo(receiveData));
                break;
        }
    }

    /**
     * Mirrors postMagCardResult, but error codes are posted as CardInfoEntity with that type set,
     * not as CheckCardError. An empty reply and unlisted codes are posted as type 49, other error.
     */
    private void postCardInfo(byte[] receiveData) {
        // The no-argument constructor is used only in the IC-track error path. Here the entity
        // also gets the reply bytes.
        CardInfoEntity cardInfoEntity = new CardInfoEntity(receiveData);
        if (receiveData.length == 0) {
            cardInfoEntity.setCardType((byte) 49);
            EventBus.getDefault().post(cardInfoEntity);
            return;
        }

        byte cardType = receiveData[0];
        switch (cardType) {
            case 0:
            case 16:
            case 17:
            case 49:
                // Every listed case stores the byte it read, so the type seen by subscribers
                // equals the device code. Only unknown and empty replies are changed to 49.
                cardInfoEntity.setCardType(cardType);
                EventBus.getDefault().post(cardInfoEntity);
                break;
            case 1:
                cardInfoEntity.setCardType((byte) 1);
                EventBus.getDefault().post(cardInfoEntity);
                break;
            case 2:
                cardInfoEntity.setCardType((byte) 2);
                EventBus.getDefault().post(cardInfoEntity);
                break;
            case 4:
                cardInfoEntity.setCardType((byte) 4);
                EventBus.getDefault().post(cardInfoEntity);
                break;
            case 33:
                // 0x21 is 33, the value of the case label, so this keeps the code unchanged.
                cardInfoEntity.setCardType((byte) 0x21);
                EventBus.getDefault().post(cardInfoEntity);
                break;
            case 65:
                cardInfoEntity.setCardType((byte) 65);
                EventBus.getDefault().post(cardInfoEntity);
                break;
            default:
                // For example, a first byte of 0x80 reads as -128, matches no case and is reported
                // as 49.
                cardInfoEntity.setCardType((byte) 49);
                EventBus.getDefault().post(cardInfoEntity);
                break;
        }
    }

    private void postIcTrackInfo(byte[] receiveData) {
        IcTrackInfo icTrackInfo = null;
        try {
            // The reply is turned into a hex string before parsing. Any exception during the
            // conversion or the constructor is reported as CheckCardError 17 instead of being
            // thrown.
            icTrackInfo = new IcTrackInfo(ByteUtils.byteArray2HexString(receiveData));
        } catch (Exception e) {
            EventBus.getDefault().post(new CheckCardError((byte) 17));
        }
        // The null check means exactly one event is posted: the parsed track info, or the error
        // from the catch.
        if (icTrackInfo != null) {
            EventBus.getDefault().post(icTrackInfo);
        }
    }

    private void postIcTrackInfoEntity(byte[] receiveData) {
        IcTrackInfoEntity icTrackInfoEntity = null;
        try {
            // A parse failure posts a fresh CardInfoEntity of type 17, so the failure reaches the
            // same subscribers as the card-check errors.
            icTrackInfoEntity = new IcTrackInfoEntity(ByteUtils.byteArray2HexString(receiveData));
        } catch (Exception e) {
            icTrackInfoEntity = null;
            CardInfoEntity cardInfoEntity = new CardInfoEntity();
            cardInfoEntity.setCardType((byte) 17);
            EventBus.getDefault().post(cardInfoEntity);
        }
        // The track entity is posted only when parsing succeeded, so a failed parse never produces
        // two events.
        if (icTrackInfoEntity != null) {
            EventBus.getDefault().post(icTrackInfoEntity);
        }
    }

    /**
     * The field is static, so this switches the result types for every dispatcher at once. It
     * should be called before replies arrive, because a reply dispatched earlier is posted under
     * the previous mode.
     */
    public static void setApiLibrary(boolean isApiLibrary) {
        ProtocolDispatcher.isApiLibrary = isApiLibrary;
    }
}
