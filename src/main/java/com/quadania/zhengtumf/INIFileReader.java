/*
 * Parses an INI-style file into an ordered map of section name to key/value map, answers lookups,
 * accepts edits, and writes everything back. The constructor loads filePath once. readINIFile
 * merges another file into the same map without clearing it. save rewrites filePath from the map
 * through a temporary file. Comments and blank lines are not kept, so a save drops them. The lock
 * guards only save and setValue.
 */
package com.quadania.zhengtumf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class INIFileReader {
    private final Path filePath;
    /**
     * Section order follows first appearance. Inner maps created while loading are HashMaps, so
     * their key order is not kept on save; sections created by setValue keep insertion order.
     */
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * 构造函数
     * @param filePath INI文件路径
     * @throws IOException 如果文件读取出错
     */
    public INIFileReader(Path filePath) throws IOException {
        this.filePath = filePath;
        load();
    }

    /**
     * 重新加载INI文件内容
     */
    private void load() throws IOException {
        // Clearing makes a load replace earlier contents rather than merge with them.
        sections.clear();
        String currentSection = null;

        for (String line : Files.readAllLines(filePath)) {
            line = line.trim();

            // 跳过空行和注释
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }

            // 检查section头
            if (line.startsWith("[") && line.endsWith("]")) {
                // "[main]" gives "main"; the name inside the brackets is not trimmed. With
                // putIfAbsent, a repeated header merges into the first section, and later keys
                // overwrite earlier ones.
                currentSection = line.substring(1, line.length() - 1);
                sections.putIfAbsent(currentSection, new HashMap<>());
                continue;
            }

            // 处理键值对
            if (currentSection != null && line.contains("=")) {
                // Limit 2 splits only at the first '=': "url=a=b" gives key "url" and value "a=b",
                // and "=x" gives key "".
                String[] parts = line.split("=", 2);
                String key = parts[0].trim();
                String value = parts[1].trim();
                sections.get(currentSection).put(key, value);
            }
        }
    }

    /**
     * 获取指定section和key的值
     * @param section INI文件的section名称
     * @param key 要获取值的键名
     * @return 对应的值，如果不存在则返回null
     */
    public String getValue(String section, String key) {
        // Returns null both for a missing section and for a missing key.
        if (sections.containsKey(section)) {
            return sections.get(section).get(key);
        }
        return null;
    }

    /**
     * 从INI文件中读取配置项，读取出错时忽略
     * @param filePath INI文件路径
     */
    public void readINIFile(String filePath) {
        // Adds to whatever is already loaded. Any exception ends reading quietly, and entries read
        // before it remain.
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            String sectionName = null;

            while ((line = reader.readLine()) != null) {
                line = line.trim();

                // 跳过空行和注释
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }

                // 检查section头
                if (line.startsWith("[") && line.endsWith("]")) {
                    sectionName = line.substring(1, line.length() - 1);
                    sections.putIfAbsent(sectionName, new HashMap<>());
                    continue;
                }


                // 处理键值对
                if (sectionName != null && line.contains("=")) {
                    String[] parts = line.split("=", 2);
                    String key = parts[0].trim();
                    String value = parts[1].trim();
                    sections.get(sectionName).put(key, value);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * 保存配置到文件
     */
    public void save() throws IOException {
        lock.lock();
        try {
            // 创建临时文件避免写入过程中断导致文件损坏
            Path tempFile = Files.createTempFile("ini", ".tmp");
            // The whole map is written and the writer closed before the original file is replaced.
            try (BufferedWriter writer = Files.newBufferedWriter(tempFile)) {
                for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
                    writer.write("[" + section.getKey() + "]");
                    writer.newLine();

                    for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
                        writer.write(entry.getKey() + "=" + entry.getValue());
                        writer.newLine();
                    }

                    // Adds a blank line after each section's entries.
                    writer.newLine();
                }
            }

            // 替换原文件
            Files.move(tempFile, filePath, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 设置配置项
     */
    public void setValue(String section, String key, String value) {
        lock.lock();
        try {
            // Creates the section if needed; an existing key is overwritten.
            sections.computeIfAbsent(section, k -> new LinkedHashMap<>())
                    .put(key, value);
        } finally {
            lock.unlock();
        }
    }
}
