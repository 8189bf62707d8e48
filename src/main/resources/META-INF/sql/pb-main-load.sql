INSERT INTO GLOSSARYLIST (ID, CODE, VISIBLEVALUE) VALUES (1, 'USER', 'Пользователи');
INSERT INTO GLOSSMETADATA (ID, DICTID, FIELDCODE, FIELDNAME, TYPE) VALUES (1, 1, 'ChangePassword', 'Сменить пароль при входе', 'Boolean');
INSERT INTO GLOSSARY (ID, DICTID, CODE, VISIBLEVALUE, DATEBEGIN) VALUES (1, 1, 'admin', 'Администратор', DATE '1900-01-01');
INSERT INTO GLOSSADDFIELDS (ID, GLOSSARYID, METADATAID, DAT, LOGICAL) VALUES (1, 1, 1, DATE '1900-01-01', TRUE);
UPDATE TABLEIDGEN SET LASTID = 1 WHERE LASTID < 1 AND CLASSNAME IN ('ru.welvatec.entity.GlossaryList', 'ru.welvatec.entity.GlossMetaData', 'ru.welvatec.entity.Glossary', 'ru.welvatec.entity.GlossAddFields');
