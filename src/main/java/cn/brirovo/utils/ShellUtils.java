package cn.brirovo.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 执行 shell 命令：以 root(su) 或普通 shell(sh) 启动进程，把命令逐条写入其标准输入
 */
public class ShellUtils {

	public static final String COMMAND_SU = "su";
	public static final String COMMAND_SH = "sh";
	public static final String COMMAND_EXIT = "exit\n";
	public static final String COMMAND_LINE_END = "\n";

	/** 是否能取得 root 权限 */
	public static boolean checkRootPermission() {
		return execCommand("echo root", true, false).result == 0;
	}

	public static boolean isRootAvailable() {
		return checkRootPermission();
	}

	public static CommandResult runCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
		return execCommand(command, isRoot, isNeedResultMsg);
	}

	/** 以 root 执行 */
	public static CommandResult runCommand(String command) {
		return execCommand(command, true);
	}

	public static CommandResult execute(String command, boolean isRoot, boolean isNeedResultMsg) {
		return execCommand(command, isRoot, isNeedResultMsg);
	}

	public static CommandResult execCommand(String command, boolean isRoot) {
		return execCommand(new String[] { command }, isRoot, true);
	}

	public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
		return execCommand(new String[] { command }, isRoot, isNeedResultMsg);
	}

	/**
	 * @return result 为进程退出码(启动失败为 -1)；isNeedResultMsg 为 true 时带上标准输出与错误输出
	 */
	public static CommandResult execCommand(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
		int result = -1;
		if (commands == null || commands.length == 0) {
			return new CommandResult(result, null, null);
		}
		Process process = null;
		DataOutputStream os = null;
		StringBuilder successMsg = null;
		StringBuilder errorMsg = null;
		// su 只取 IsRoot 找到的那个，不按 PATH 找
		String su = IsRoot.suPath();
		if (isRoot && su == null) {
			return new CommandResult(result);
		}
		try {
			process = Runtime.getRuntime().exec(isRoot ? su : COMMAND_SH);
			os = new DataOutputStream(process.getOutputStream());
			for (String command : commands) {
				if (command == null) {
					continue;
				}
				os.write(command.getBytes());
				os.writeBytes(COMMAND_LINE_END);
				os.flush();
			}
			os.writeBytes(COMMAND_EXIT);
			os.flush();
			if (isNeedResultMsg) {
				successMsg = new StringBuilder();
				errorMsg = new StringBuilder();
				// 错误输出另起线程读，免得它写满管道时进程卡住、标准输出读不到头
				final BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				final StringBuilder errorOut = errorMsg;
				Thread errorThread = new Thread() {
					@Override
					public void run() {
						try {
							readAll(errorReader, errorOut);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				};
				errorThread.start();
				readAll(new BufferedReader(new InputStreamReader(process.getInputStream())), successMsg);
				errorThread.join();
			}
			result = process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return new CommandResult(result, successMsg == null ? null : successMsg.toString(),
				errorMsg == null ? null : errorMsg.toString());
	}

	private static void readAll(BufferedReader reader, StringBuilder out) throws IOException {
		String s;
		while ((s = reader.readLine()) != null) {
			out.append(s);
		}
		reader.close();
	}

	/** 命令执行结果 */
	public static class CommandResult {
		/** 退出码 */
		public int result;
		public String successMsg;
		public String errorMsg;

		public CommandResult(int result) {
			this.result = result;
		}

		public CommandResult(int result, String successMsg, String errorMsg) {
			this.result = result;
			this.successMsg = successMsg;
			this.errorMsg = errorMsg;
		}

		@Override
		public String toString() {
			return "result:" + result + "\nsuccessMsg:" + successMsg + "\nerrorMsg:" + errorMsg;
		}
	}
}
