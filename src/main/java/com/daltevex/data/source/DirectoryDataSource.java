package com.daltevex.data.source;

import com.daltevex.data.table.RowTableModel;
import com.daltevex.data.type.HierarchyElement;
import nu.xom.Document;
import nu.xom.Element;

import javax.swing.table.TableModel;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every regular file below a directory, one row each: Name (String), Path (HierarchyElement of
 * the folders from the opened directory down to the file's), Size (Long, bytes), Last Modified
 * (Date) and Extension (String, lower case, null when there is none). Symbolic links are not
 * followed; folders that cannot be read are skipped.
 */
public class DirectoryDataSource implements DataSource {

    private static final String[] NAMES = {"Name", "Path", "Size", "Last Modified", "Extension"};
    private static final Class<?>[] CLASSES = {String.class, HierarchyElement.class, Long.class, Date.class, String.class};

    private final File directory;

    public DirectoryDataSource(File directory) {
        this.directory = directory;
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        if (!directory.isDirectory() || !directory.canRead()) {
            throw new IOException("Cannot read directory " + directory);
        }
        final List<Object[]> rows = new ArrayList<Object[]>();
        final Map<Path, HierarchyElement> folders = new HashMap<Path, HierarchyElement>();
        Files.walkFileTree(directory.getAbsoluteFile().toPath().normalize(), new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                final Path name = dir.getFileName();
                folders.put(dir, new HierarchyElement(folders.get(dir.getParent()), (name == null ? dir : name).toString()));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                if (attrs.isRegularFile()) {
                    final String name = file.getFileName().toString();
                    final int dot = name.lastIndexOf('.');
                    rows.add(new Object[]{name, folders.get(file.getParent()), attrs.size(),
                            new Date(attrs.lastModifiedTime().toMillis()),
                            dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase() : null});
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException e) {
                return FileVisitResult.CONTINUE;
            }
        });
        return new RowTableModel(NAMES, CLASSES, rows);
    }

    /** Always null: the default settings apply (grouped by Path, sized by Size). */
    public Document getDocument() {
        return null;
    }

    public void save(Element root) {
        root.appendChild(DataSourceFactory.describe("Directory", "path", directory.getAbsolutePath()));
    }
}
